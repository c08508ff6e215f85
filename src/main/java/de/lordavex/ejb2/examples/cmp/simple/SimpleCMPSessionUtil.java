package de.lordavex.ejb2.examples.cmp.simple;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class SimpleCMPSessionUtil {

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
	      // SimpleCmpSessionHome extends EJBHome, which is Remote, so getHome results are
	      // narrowed. Local homes are not.
	      if (!Remote.class.isAssignableFrom(narrowTo)) {
	        return objRef;
	      } else {
	        return PortableRemoteObject.narrow(objRef, narrowTo);
	      }
	    } finally {
	      // Closed even if the lookup or the narrow fails.
	      initialContext.close();
	    }
	  }

	  /**
	   * Lookup the EJB-Home via JNDI and return it. Assume that this method is called within an EJB, so no 
	   * <i>environment</i> hashtable at all is needed. 
	   * @return a remote home instance.
	   * @throws NamingException is thrown if JNDI lookup fails
	   */
	  public static SimpleCmpSessionHome getHome() throws NamingException
	  {
	    // A null environment means the default JNDI environment, which fits callers running inside
	    // the server.
	    return (SimpleCmpSessionHome) lookupHome(null, SimpleCmpSessionHome.JNDI_NAME, SimpleCmpSessionHome.class);
	  }

	  /**
	   * Lookup the EJB-Home via JNDI and return it. Pass the environment needed for the InitialContext
	   * when executed from an EJB-Client / outside an EJB Bean
	   * @return a remote home instance.
	   * @throws NamingException is thrown if JNDI lookup fails
	   */
	  public static SimpleCmpSessionHome getHome(Hashtable environment) throws NamingException
	  {
	    // The environment supplies the naming provider settings a client outside the server needs.
	    return (SimpleCmpSessionHome) lookupHome(environment, SimpleCmpSessionHome.JNDI_NAME, SimpleCmpSessionHome.class);
	  }

	  /**
	   * Lookup the EJB-Home via JNDI and return it. Assume that this method is called within an EJB, so no 
	   * <i>environment</i> hashtable at all is needed. 
	   * @return a local home instance.
	   * @throws NamingException is thrown if JNDI lookup fails
	   */
	  public static SimpleCmpSessionLocalHome getLocalHome() throws NamingException
	  {
	    // The local home is bound under its own name, apart from the remote home's.
	    return (SimpleCmpSessionLocalHome) lookupHome(null, SimpleCmpSessionLocalHome.JNDI_NAME, SimpleCmpSessionLocalHome.class);
	  }
}
