/*
 * Sends every write, flush and close to two writers, always left first and then right, so one
 * stream of text reaches both.
 */
package ise.dbconsole;

import java.io.IOException;
import java.io.Writer;

public class TeeWriter extends Writer {

  private Writer left, right;

  public TeeWriter(Writer left, Writer right)
  {
    this.left = left;
    this.right = right;
  }

  public void close() throws IOException {
    // Flushing first hands any buffered text to both writers before they are closed.
    flush();
    left.close();
    right.close();
  }

  public void flush() throws IOException {
    left.flush();
    right.flush();
  }

  public void write(char cbuf[], int off, int len) throws IOException {
    left.write(cbuf, off, len);
    right.write(cbuf, off, len);
  }

  public void write(char c) throws IOException {
    left.write(c);
    right.write(c);
  }

  public void write(String str) throws IOException {
    left.write(str);
    right.write(str);
  }

  public void write(String str, int off, int len) throws IOException {
    left.write(str, off, len);
    right.write(str, off, len);
  }
}
