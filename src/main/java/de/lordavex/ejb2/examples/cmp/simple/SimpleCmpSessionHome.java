package de.lordavex.ejb2.examples.cmp.simple;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home object of an enterprise bean defines the methods that allow a client 
 * to create, remove, and find an enterprise bean object.
 * 
 * @ejb.home view-type="remote"
 */
public interface SimpleCmpSessionHome
	extends EJBHome
{
  /**
   * Global name of the remote home. The local home has its own, SimpleCmpSessionLocalHome.JNDI_NAME.
   */
  final static String JNDI_NAME = "ejb21/SimpleCMPSession";
  final static String COMP_NAME = "java:comp/env/ejb/SimpleCMPSession";
  
  /**
   * @ejb.create-method view-type="remote"
   * */
  SimpleCmpSession create() throws CreateException, RemoteException;
}
