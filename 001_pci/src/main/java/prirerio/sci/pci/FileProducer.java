/*
 * Renders one template for a plugin. generate keeps only those decorated tables whose model table
 * has a table element with generate on, and sets up a Velocity engine that loads from the
 * classpath. It then reads the template text from its URL and writes one file, or one file per
 * kept table, into the destination directory. read and write are the helpers for input and output,
 * both in UTF-8.
 */
package prirerio.sci.pci;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import prirerio.sci.pci.javax.JavaTable;

import org.apache.log4j.Category;

/**
 * Renders one Velocity template into files. A file name pattern holding {0} gives one file per
 * generated table, {0} being the decorated table's Java name; any other pattern gives one file.
 * The template sees $plugin, $persistence, $tables (the generated tables) and, per table, $table.
 * Templates may #parse others from the classpath.
 */
public class FileProducer
{
  private File _destinationDir;
  private String _fileNamePattern;
  private URL _template;

  private static Category _log = Category.getInstance(FileProducer.class.getName());

  public FileProducer(File destinationDir, String fileNamePattern, URL template)
  {
    _destinationDir = destinationDir;
    _fileNamePattern = fileNamePattern;
    _template = template;
  }

  public void generate(Plugin plugin) throws PersistenceException
  {
    // Checked before any work, so a missing template resource fails the run with the file name
    // pattern in the message.
    if (_template == null) {
      throw new PersistenceException("No template for " + _fileNamePattern);
    }
    ArrayList tables = new ArrayList();
    for (Iterator i = plugin.getTables().iterator(); i.hasNext();) {
      JavaTable table = (JavaTable)i.next();
      // The decorated table is looked up in the model by name to reach its TableElement; extra
      // tables were given an element with generate false, so they are dropped here.
      if (plugin.getPersistence().getTable(table.getName()).getTableElement().isGenerate()) {
        tables.add(table);
      }
    }
    try {
      // A new engine is made on each call; the class resource loader is what lets a template
      // #parse others from the classpath, and its log goes to log4j.
      VelocityEngine engine = new VelocityEngine();
      engine.setProperty("resource.loader", "class");
      engine.setProperty("class.resource.loader.class",
        "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
      engine.setProperty("input.encoding", "UTF-8");
      engine.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
      engine.setProperty("runtime.log.logsystem.log4j.logger", "org.apache.velocity");
      engine.init();
      String template = read(_template);
      VelocityContext context = new VelocityContext();
      context.put("plugin", plugin);
      context.put("persistence", plugin.getPersistence());
      context.put("tables", tables);
      // Without {0} the template runs once and $table is unset; with it, the one context is reused
      // and $table is replaced before each file, e.g. pattern "{0}Bean.java" and Java name
      // "Client" give "ClientBean.java".
      if (_fileNamePattern.indexOf("{0}") == -1) {
        write(engine, context, template, _fileNamePattern);
      }
      else {
        for (Iterator i = tables.iterator(); i.hasNext();) {
          JavaTable table = (JavaTable)i.next();
          context.put("table", table);
          write(engine, context, template, _fileNamePattern.replace("{0}", table.getJavaName()));
        }
      }
    }
    catch (PersistenceException e) {
      // Rethrown unchanged so its message is not wrapped a second time.
      throw e;
    }
    catch (Exception e) {
      // Any other failure, from Velocity or file I/O, is wrapped with the pattern and the template
      // URL.
      throw new PersistenceException("Couldn't generate " + _fileNamePattern + " from " + _template
        + ": " + e.getMessage(), e);
    }
  }

  private void write(VelocityEngine engine, VelocityContext context, String template, String fileName)
    throws Exception
  {
    File file = new File(_destinationDir, fileName);
    _log.info("generating " + file);
    // Parent directories are made first, so a pattern holding subdirectories works; the absolute
    // form gives a parent even when the path is relative.
    file.getAbsoluteFile().getParentFile().mkdirs();
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    try {
      engine.evaluate(context, out, fileName, template);
    }
    finally {
      // Closed in finally so the file handle is released even when evaluation throws; a partly
      // written file is left in place.
      out.close();
    }
  }

  private static String read(URL url) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    InputStream in = url.openStream();
    try {
      Reader reader = new InputStreamReader(in, "UTF-8");
      char[] buffer = new char[4096];
      // Reads in chunks of up to 4096 chars until read returns -1; closing the stream in finally
      // also covers the reader that wraps it.
      for (int n = reader.read(buffer); n != -1; n = reader.read(buffer)) {
        sb.append(buffer, 0, n);
      }
    }
    finally {
      in.close();
    }
    return sb.toString();
  }
}
