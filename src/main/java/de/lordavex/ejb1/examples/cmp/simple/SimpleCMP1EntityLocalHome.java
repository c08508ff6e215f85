package de.lordavex.ejb1.examples.cmp.simple;

import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home. The id passed to create becomes the primary key, and a null creTime makes the bean
 * use the current time.
 */
public interface SimpleCMP1EntityLocalHome extends EJBLocalHome {

  public static final String COMP_NAME = "java:comp/env/ejb/SimpleCMP1EntityLocal";
  /**
   * Global name used by SimpleCMP1EntityUtil.getLocalHome(). The session bean uses its own ejb-ref
   * name instead.
   */
  public static final String JNDI_NAME = "ejb1x/SimpleCMP1Entity";

  /**
   * Create a new SimpleCMPEntity. An Exception will be thrown if the PKey (id) is already used.
   *
   * @param pkey
   * @param name
   * @param creTime optional explicite creation timestamp
   * @return a SimpleCMPEntityLocal
   * @throws CreateException
   */
  public SimpleCMP1EntityLocal create(Long pkey, String name, Date creTime) throws CreateException;

  /**
   * Finder: Find the SimpleCMPEntity by its PKey (id). If it not exists an Exception is thrown.
   * <p/>
   * This Finder is quite the same as findByPrimaryKey()
   *
   * @param pkey
   * @return a SimpleCMPEntityLocal
   * @throws FinderException
   */
  public SimpleCMP1EntityLocal findById(Long pkey) throws FinderException;

  /**
   * Finder: provide a Collection of All SimpleCMPEntityLocal in the database
   *
   * @return the collection
   * @throws FinderException
   */
  public Collection findAll() throws FinderException;

  /**
   * Finder: Find the SimpleCMPEntity by its PKey (id). If not exists an Exception is thrown.
   * <p/>
   * This Finder is quite the same as findById()
   *
   * @param pkey
   * @return a SimpleCMPEntityLocal
   * @throws FinderException
   */
  public SimpleCMP1EntityLocal findByPrimaryKey(Long pkey) throws FinderException;
}
