package de.lordavex.ejb2.examples.cmp.simple;

import javax.ejb.EJBLocalObject;

/* with Xdoclet we not need this interface, it will be generate) */
/**
 *
 * @ejb.interface
 */
public interface SimpleCmpSessionLocal
	extends EJBLocalObject
{
  /**
   * Create an Entity via the local Entity home
   *
   * @ejb.interface-method
   * @param pkey the primarykey / id of the Entity
   * @see SimpleCmpSessionBean#createEntity(Long)
   * @see SimpleCMPEntityBean#ejbCreate(Long, String, Date)
   */
  void createEntity(Long pkey);

  /**
   * remove an Etity by primary key. The primary key is passed to the Entity-Bean-Interface
   * to find an Entity.<br/>
   * @ejb.interface-method
   * @param pkey the primarykey / id of the Entity
   * @see SimpleCmpSessionBean#removeEntity(Long)
   */
  void removeEntity(Long pkey);


  /**
   * Find an Entity via the local Entity home and log its stack
   *
   * @ejb.interface-method
   * @param pkey the primarykey / id of the Entity
   * @see SimpleCmpSessionBean#showStack4Entity(Long)
   * @see SimpleCMPEntityBean#showStack()
   */
  void showStack4Entity(Long pkey);
  
  /** 
   * testing that a create is flushed correctly with the next create and all objects are not flushed if queried
   * 
   * @ejb.interface-method
   */
  void checkFlushWithCreateAndFindByPKey();
  
  /**
   * test recreate an Entity after it was removed
   */
  void checkReCreate();
  
  /**
   * just to test the cacheing
   */
  void readEntityManyTimesForCacheTest(Long pkey);
  
  /** 
   * a excepotion thrown and and returned to the remote client.
   * with an parameter of type string from the client. The parameter is pass to the Exception. 
   * 
   * @ejb.interface-method
   */ 
  void throwException(final String failureData) throws TestException;
  
  /** 
   * create a Entity which throws an Exception in this case a TestException
   * The Remote/Client receive TestException, not application server runtime exception
   *  
   * @ejb.interface-method
   * 
   * @param failureData
   * @throws TestException
   */
  void throwExceptionFromCreateEntity(String failureData) throws TestException;
  
  /** create entitys in a loop */
  /**
   * @ejb.interface-method
   */
  public void createEntities(long startNr, int noOfEntities);
  
  /** read all entities in a loop */
  /**
   * @ejb.interface-method
   */
  public int readAllEntities();
  
  /** increment counter for all entities */
  /**
   * @ejb.interface-method
   */
  public int incrementCounter4AllEntities();
}
