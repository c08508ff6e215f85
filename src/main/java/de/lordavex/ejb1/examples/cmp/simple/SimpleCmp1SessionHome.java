package de.lordavex.ejb1.examples.cmp.simple;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SimpleCmp1SessionHome extends EJBHome {

  public static final String COMP_NAME = "java:comp/env/ejb/SimpleCMP1Session";
  /**
   * Global name of the remote home. The local home has its own, SimpleCmp1SessionLocalHome.JNDI_NAME.
   */
  public static final String JNDI_NAME = "ejb21/SimpleCMP1Session";

  public SimpleCmp1Session create() throws CreateException, RemoteException;

}
