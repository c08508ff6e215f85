package de.lordavex.ejb2.examples.cmp.simple;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/* with Xdoclet we not need this interface, it will be generate) 
 * 
 * @ejb.home view-type="local"
 */
public interface SimpleCmpSessionLocalHome
	extends EJBLocalHome
{
  /** a JNDI-context name to use component code */
  final static String COMP_NAME = "java:comp/env/ejb/SimpleCMPSessionLocal";
  /** a JNDI name outside component code */
  final static String JNDI_NAME = "ejb21/SimpleCMPSessionLocal";

/** 
 * create a local instance
 * 
 * @ejb.create-method view-type="local"
 */  
  SimpleCmpSessionLocal create() throws CreateException;
}
