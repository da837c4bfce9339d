/*
 * Pretty-prints XML through XStream but writes text content exactly as given.
 */
package com.welrivel.nana.util;

import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.Writer;

/**
 * 创建写XML时对escape的处理类
 */
public class NonEscapingWriter extends PrettyPrintWriter {

  public NonEscapingWriter(Writer out) {
    super(out);
  }

  /**
   * 
   * @Desc 写XML时对escape的处理函数
   *       <code>protected void writeText(com.thoughtworks.xstream.core.util.QuickWriter,String)</code>
   *       .
   */
  protected void writeText(QuickWriter writer, String text) {
    // Writes the text verbatim, so characters such as < and & reach the output unescaped.
    writer.write(text);
  }
}
