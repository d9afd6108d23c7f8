/*
 * Turns the ORDER BY items of a parsed query tree into a list of members that hold the path's
 * first segment, its last segment and the ascending flag. The constructor does all the work
 * through EjbQlOrderByVisitor, and both getters read that one list in query order.
 */
package prirerio.sci.pci.parseQL.utils.orderby;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import prirerio.sci.pci.parseQL.parser.ASTCmpPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTEJBQL;
import prirerio.sci.pci.parseQL.parser.ASTOrderByItem;
import prirerio.sci.pci.parseQL.parser.ASTPath;

public class EjbQlOrderBy {
	ArrayList ar = new ArrayList();

	public EjbQlOrderBy(ASTEJBQL ejbql) throws Exception {
		EjbQlOrderByVisitor visit = new EjbQlOrderByVisitor(ejbql);
		Collection col = visit.getOrderItems();
		Iterator iter = col.iterator();
		while (iter.hasNext()) {
			ASTOrderByItem element = (ASTOrderByItem)iter.next();
			EjbQlOrderByMember mem = new EjbQlOrderByMember();
			// Each item must have a path expression as its first child, and that expression must
			// have the path as its own first child; any other shape fails the cast.
			ASTCmpPathExpression cmppath = (ASTCmpPathExpression)element.jjtGetChild(0);
			ASTPath path = (ASTPath)cmppath.jjtGetChild(0);
			String tmp = (String)path.value;
			// Dots become commas so one split separates the path; "o.name" gives object "o" and
			// name "name", "o.client.name" the name "name". A path with no dot leaves only elts[0].
			tmp = tmp.replace('.',',');
			String[] elts = tmp.split(",");
			mem.setObject(elts[0]);
			mem.setName(elts[elts.length - 1]);
			mem.setAscending(element.asc);
			ar.add(mem);
		}
	}

	public ArrayList getOrderByItems() {
		// The list itself is returned, so a caller's changes show in later calls, including
		// getListeAttributes.
		return ar;
	}
	
	public String[] getListeAttributes() {
		int i = 0;
		String[] attr = new String[ar.size()];
		Iterator iter = ar.iterator();
		while(iter.hasNext()) {
			EjbQlOrderByMember element = (EjbQlOrderByMember)iter.next();
			attr[i++] = element.getName();
		}
		return attr;
	}
}
