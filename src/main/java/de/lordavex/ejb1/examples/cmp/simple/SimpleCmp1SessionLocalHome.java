package de.lordavex.ejb1.examples.cmp.simple;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface SimpleCmp1SessionLocalHome extends EJBLocalHome {

  public static final String COMP_NAME = "java:comp/env/ejb/SimpleCMP1SessionLocal";

  /**
   * Global name of the local home, apart from SimpleCmp1SessionHome.JNDI_NAME.
   */
  public static final String JNDI_NAME = "ejb21/SimpleCMP1SessionLocal";

  public SimpleCmp1SessionLocal create() throws CreateException;
}
