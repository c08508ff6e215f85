/*
 * Looks up the entity's local home under its global JNDI name with a default naming context,
 * narrowing the result only when the requested type is a remote interface.
 */
package de.lordavex.ejb1.examples.cmp.simple;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class SimpleCMP1EntityUtil {

  private static Object lookupHome(Hashtable environment, String jndiName, @SuppressWarnings("rawtypes") Class narrowTo) throws NamingException {
    InitialContext initialContext = new InitialContext(environment);
    try {
      Object objRef = initialContext.lookup(jndiName);
      // A local home does not extend java.rmi.Remote, so it is returned as looked up; narrow is
      // only for RMI-IIOP stubs.
      if (!Remote.class.isAssignableFrom(narrowTo)) {
        return objRef;
      }
      return PortableRemoteObject.narrow(objRef, narrowTo);
    } finally {
      // Closed in finally, so the context is released even when the lookup or narrow throws.
      initialContext.close();
    }
  }

  public static SimpleCMP1EntityLocalHome getLocalHome() throws NamingException {
    // A null environment makes InitialContext use the default settings.
    return (SimpleCMP1EntityLocalHome) lookupHome(null, SimpleCMP1EntityLocalHome.JNDI_NAME, SimpleCMP1EntityLocalHome.class);
  }
}
