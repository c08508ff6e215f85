/*
 * Local client view of the session bean with the remote operations except the two name reads, and
 * without RemoteException.
 */
package de.lordavex.ejb1.examples.cmp.simple;

import javax.ejb.EJBLocalObject;

public interface SimpleCmp1SessionLocal extends EJBLocalObject {
  public void createEntity(Long pkey);

  public void removeEntity(Long pkey);
  
  public void showStack4Entity(Long pkey);
  
  public void checkFlushWithCreateAndFindByPKey();

  public void checkReCreate();

  public void readEntityManyTimesForCacheTest(Long id);

  public void createEntities(long startId, int noOfEntities);
  
  public int readAllEntities();
  
  public int incrementCounter4AllEntities();
}
