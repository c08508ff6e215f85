package de.lordavex.ejb2.examples.cmp.simple;

/**
 * A Test Exception used to see whether it is catchable by a Bean-Client as custom exception or when it is handled by ee-server's standards as AS-RuntimeException.<br/>
 * This Exception extends java.lang.Exception which is a checked exception.
 *
 */
public class TestException extends Exception
{
  /**
   * Usually an exception contains a message what fails or other diagnostic data which may be even pass from client to server.
   *
   * @param message The message-string in this case
   */
  public TestException(String message) {
    // Being checked, it stays an application exception. It is declared on create(String) and
    // throwException, so clients see it unwrapped.
    super(message);
  }
}
