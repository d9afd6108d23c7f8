package prirerio.sci.pci.plugins.xmi;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import prirerio.sci.pci.FileProducer;
import prirerio.sci.pci.PersistenceException;
import prirerio.sci.pci.javax.JavaPlugin;

/**
 * Plugin writing one XMI file per nested &lt;classdiagram&gt;, "&lt;diagram name&gt;.xmi" under the
 * destination directory: a UML class per table of the diagram with its columns as attributes, and
 * the diagram's nodes as ClassdiagramElement lays them out.
 */
public class XmiPlugin extends JavaPlugin
{
  private ArrayList _classdiagrams = new ArrayList();
  private ClassdiagramElement _classdiagram;

  public XmiPlugin()
  {
    setDisplayName("XMI");
  }

  public void addConfiguredClassdiagram(ClassdiagramElement classdiagram)
  {
    _classdiagrams.add(classdiagram);
  }

  /**
   * @return the diagram being written, for the template
   */
  public ClassdiagramElement getClassdiagram()
  {
    return _classdiagram;
  }

  /**
   * Lays out each diagram, then writes its file from xmi.vm.
   */
  public void generate() throws PersistenceException
  {
    URL template = XmiPlugin.class.getResource("xmi.vm");
    for (Iterator i = _classdiagrams.iterator(); i.hasNext();) {
      _classdiagram = (ClassdiagramElement)i.next();
      _classdiagram.calculateDimensions(this);
      new FileProducer(getDestinationDir(), _classdiagram.getName() + ".xmi", template).generate(this);
    }
  }
}
