package de.lordavex.ejb2.examples.cmp.simple;

import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * This is one of the logical mandatory interfaces that an EJB requires.
 * The EJBLocalHome is implemented by the container and provides local client's Lifecycle
 * operations.
 * (create,finder and remove)
 * The bean in this example only have local interfaces so the there are no "correat home"-methods
 * that normally have a RemoteException in the throws clause.
 */
public interface SimpleCMPEntityLocalHome
	extends EJBLocalHome
{
  /**
   * Global name used by SimpleCMPEntityUtil.getLocalHome. It must match the name the server binds
   * the entity home under.
   */
  final static String JNDI_NAME = "ejb21/SimpleCMPEntity";
  /**
   * Resolvable only inside a component that declares this ejb-ref. SimpleCmpSessionBean looks up
   * java:comp/env/local/SimpleCMPEntity instead of this constant.
   */
  final static String COMP_NAME = "java:comp/env/ejb/SimpleCMPEntityLocal";

  /**
   * can create a Entity which throws Exception
   * @see SimpleCMPEntityBean#ejbCreate(String)
   *
   * @param message The message parameter that the create can receive some data
   * @return The Dataset's pkey
   *
   * @throws CreateException Normally such an Exception occures when create fails.
   * @throws TestException A Test Exception that i used for this example only to test the behaviour of transaction
   */
  SimpleCMPEntityLocal create(String message) throws CreateException, TestException;

  /**
   * ejb2.0 supports Home methods - create is such, also other are theoretic possible.
   *
   * @see SimpleCMPEntityBean#ejbCreate(Long, String, Date)
   */
  SimpleCMPEntityLocal create(Long id, String name, Date creTimestamp) throws CreateException;

  /**
   * get an Entity by it's id.
   *
   * @param id the pkey of the entity (same as findByPrimaryKey)
   * @return the entity instance
   * @throws FinderException If failed / not found and some other reason
   */
  SimpleCMPEntityLocal findById(Long id) throws FinderException;
  
  /**
   * get all Entitys form the DB
   *
   * @return All entitys
   * @throws FinderException If failed and some other reason
   */
  Collection findAll() throws FinderException;

  /**
   * The standard finder method by primary key
   *
   * @param id the pkey
   * @return the entity
   * @throws FinderException
   */
  SimpleCMPEntityLocal findByPrimaryKey(Long id) throws FinderException;
}
