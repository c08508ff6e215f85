/*
 * Finds the session bean's homes through JNDI: the remote home with the default environment or one
 * the caller supplies, and the local home under its own name. Each lookup opens a new
 * InitialContext, narrows remote results through RMI-IIOP and closes the context before returning.
 */
package de.lordavex.ejb1.examples.cmp.simple;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class SimpleCMP1SessionUtil {

  private static Object lookupHome(Hashtable environment, String jndiName, @SuppressWarnings("rawtypes") Class narrowTo) throws NamingException {
    InitialContext initialContext = new InitialContext(environment);
    try {
      Object objRef = initialContext.lookup(jndiName);
      // SimpleCmp1SessionHome extends EJBHome, which is a java.rmi.Remote, so remote lookups go
      // through narrow while local homes skip it.
      if (!Remote.class.isAssignableFrom(narrowTo)) {
        return objRef;
      }
      return PortableRemoteObject.narrow(objRef, narrowTo);
    } finally {
      initialContext.close();
    }
  }

  /**
   * Passing null makes InitialContext read the default environment.
   */
  public static SimpleCmp1SessionHome getHome() throws NamingException {
    return (SimpleCmp1SessionHome) lookupHome(null, SimpleCmp1SessionHome.JNDI_NAME, SimpleCmp1SessionHome.class);
  }

  /**
   * The given environment goes to InitialContext, for example a provider URL and context factory
   * for a client outside the server.
   */
  public static SimpleCmp1SessionHome getHome(Hashtable environment) throws NamingException {
    return (SimpleCmp1SessionHome) lookupHome(environment, SimpleCmp1SessionHome.JNDI_NAME, SimpleCmp1SessionHome.class);
  }

  public static SimpleCmp1SessionLocalHome getLocalHome() throws NamingException {
    // The local home is bound under its own name, apart from the remote home's.
    return (SimpleCmp1SessionLocalHome) lookupHome(null, SimpleCmp1SessionLocalHome.JNDI_NAME, SimpleCmp1SessionLocalHome.class);
  }
}
