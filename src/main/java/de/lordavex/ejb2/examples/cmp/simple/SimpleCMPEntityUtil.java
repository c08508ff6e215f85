package de.lordavex.ejb2.examples.cmp.simple;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class SimpleCMPEntityUtil {

	  /**
	   * Get Client-Contextdata and lookup the home-Id in JNDI. If needed also narrow the remote references.
	   *
	   * @param environment
	   * @param jndiName
	   * @param narrowTo
	   * @return home reference
	   * @throws NamingException
	   */
	  private static Object lookupHome(Hashtable environment, final String jndiName, final Class narrowTo) throws NamingException
	  {
	    InitialContext initialContext = new InitialContext(environment);
	    try {
	      Object objRef = initialContext.lookup(jndiName);
	      // Only Remote types need narrowing. A local home is returned exactly as looked up.
	      if (!Remote.class.isAssignableFrom(narrowTo)) {
	        return objRef;
	      } else {
	        return PortableRemoteObject.narrow(objRef, narrowTo);
	      }
	    } finally {
	      // The context is closed in finally, so it is released even when the lookup or the narrow
	      // throws.
	      initialContext.close();
	    }
	  }

	  /**
	   * Lookup the EJB-Home via its global JNDI name and return it.
	   * @return a local home instance.
	   * @throws NamingException is thrown if JNDI lookup fails
	   */
	  public static SimpleCMPEntityLocalHome getLocalHome() throws NamingException
	  {
	    // A null environment makes InitialContext use the default JNDI environment.
	    return (SimpleCMPEntityLocalHome) lookupHome(null, SimpleCMPEntityLocalHome.JNDI_NAME, SimpleCMPEntityLocalHome.class);
	  }
}
