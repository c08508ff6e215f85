package de.lordavex.ejb2.examples.cmp.simple;

import java.util.Date;

import javax.ejb.EJBLocalObject;

/**
 * This is one of the logical mandatory interfaces that an EJB requires.
 * The EJBLocalObject is implemented by the container and representation of the bean on the
 * local client's side. It is the bean's resource stub.
 */
public interface SimpleCMPEntityLocal
	extends EJBLocalObject
{
  /**
   * @see SimpleCMPEntityBean#getId()
   * @see SimpleCMPEntityBean#setId(Long)
   */
  Long getId();
  /**
   * The id is also the primary key that findByPrimaryKey and findById take.
   */
  void setId(Long id);

  /**
   * @see SimpleCMPEntityBean#getName()
   * @see SimpleCMPEntityBean#setName(String)
   */
  String getName();
  void   setName(final String name);

  /** @see SimpleCMPEntityBean#getCreTime() */
  Date getCreTime();

  /**
   * @see SimpleCMPEntityBean#getCounter()
   * @see SimpleCMPEntityBean#setCounter(int)
   */
  int getCounter();
  /**
   * incrementCounter does the read and the write inside the bean, so callers need no getCounter
   * and setCounter pair.
   */
  void setCounter(int counter);
  
  /**
   * @see SimpleCMPEntityBean#incrementCounter()
   */
  void incrementCounter();

  /**
   * @see SimpleCMPEntityBean#showStack()
   */
  void showStack();
}
