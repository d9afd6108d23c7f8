package prirerio.sci.pci.parseQL.utils.orderby;

/**
 * One ORDER BY item: "client.name DESC" gives object "client", name "name", ascending false.
 */
public class EjbQlOrderByMember {
	private String object;
	private String name;
	private boolean ascending = true;

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
}
