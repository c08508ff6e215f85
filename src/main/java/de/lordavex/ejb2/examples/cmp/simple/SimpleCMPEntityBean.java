package de.lordavex.ejb2.examples.cmp.simple;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * This entity bean is only to demonstrate basic behaviour in EJB life cycle, especially a EntityBean shall contain
 * additional logging.
 *
 */
public abstract class SimpleCMPEntityBean implements EntityBean {
	/**
	 * EntityBean is Serializable through EnterpriseBean, and this keeps the serialized form
	 * stable.
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(SimpleCMPEntityBean.class.getName());

	/**
	 * services provided by the EJB-Container. Keep it also in this implementation.
	 */
	private EntityContext context;

	/**
	 * Create PKey field
	 * This method are part of the CMP generated code
	 */
	public abstract Long getId();
	public abstract void setId(Long id);

	/**
	 * Create your own field<br/>
	 * In the EJB2X - DeploymentDescriptor these must be configured!<br/>
	 * In ejb-jar.xml you must declare
	 * <pre>
	 *         &lt;field-name&gt;name&lt;field-name&gt;
	 * </pre>
	 */
	public abstract String getName();
	public abstract void    setName(String name);

	/**
	 * creation time of the entity
	 */
	public abstract Date getCreTime();
	public abstract void setCreTime(Date creTime);

	/**
	 * a counter to test transaction and cache scenarios
	 */
	public abstract int getCounter();
	public abstract void setCounter(int counter);

	/**
	 * The read and the write happen in the caller's transaction. The int wraps from
	 * Integer.MAX_VALUE to Integer.MIN_VALUE without an error.
	 */
	public void incrementCounter() {
		setCounter(getCounter() + 1);
	}

	/**
	 * FOR INFORMATION ONLY, STANDARD EJB LIFECYCLE EVENTS<br/>
	 * ======================================================<br/>
	 * <br/>
	 * These methods are called by the EJB-Container. There are defined in the EJB-Spec
	 * and can't renamed! You can add code in this methods. <br/>
	 * For this example only a trace is logged. Take not that these are much called.
	 * You can see when failure happens in connection of pooling behaviour of entitybean<br/>
	 * <ul>
	 * <li>LifeCycle Start: <i>setEntityContext()</i>         =&gt; <br/></li>
	 * <li>Then the state of the bean is <i>Pooled</i>        =&gt; <br/></li>
	 * <li>If the container needs to create the state         =&gt; <br/></li>
	 * <li>   <b>Create</b> the state of the bean is <i>ready</i>:  <br/></li>
	 * <li>   if a transaction is created on the bean  =&gt; <br/></li>
	 * <li>   <b>Preload</b> <i>ejbLoad()</i>           =&gt; <br/></li>
	 * <li>   the methods on the bean can called         =&gt; <br/></li>
	 * <li>   <b>Store</b> of an active bean            =&gt; <br/></li>
	 * <li>   Transaction commit, rollback               =&gt; <br/></li>
	 * <li>   <b>Passivate</b>  purge from cache        =&gt; <br/></li>
	 * <li>if <b>Remove</b>  called                     =&gt; <br/></li>
	 * <li><i>unsetEntityContext</i>           state is <i>DOES_ NOT_EXIST</i></li>
	 * </ul>
	 */

	/**
	 * This method is called when the EJB-Container is required an instance of the bean.
	 * It gives the bean the possibility to initialize some of it resources, for Example
	 * JNDI connections to other EJB or Connection to some external resources.<br/>
	 * Associatet with this the EJB-Container pass a Context to get access on it's services.
	 *
	 * @param context a object where the bean can pick it's services.
	 */
	public void setEntityContext(EntityContext context) {
		LOG.info("SET CONTEXT");
		// Kept because ejbLoad, ejbStore, ejbPassivate, ejbRemove and ejbActivate all read the
		// primary key through it. Those callbacks rely on this method having run first.
		this.context = context;
	}

	/**
	 * This method is called when the EJB-Container don't needs the instance anymore.<br/>
	 * You should release the resource that are initialized in the setEntityContext() method
	 * and cleanup the values in the Entity.
	 */
	public void unsetEntityContext() {
		LOG.info("UNSET CONTEXT");
		// Any callback that reads context after this point would throw NullPointerException.
		context = null;
	}

	/**
	 * This method is called for activating the instance of the bean, for loading the values
	 * fromm the DB.<code>ejbLoad()</code> is called frequently for this bean. Make the
	 * implmentation of it as small as possible.<br/>
	 * It can be useful to do some security checks in this methode. Take note: Write code that
	 * could is in one transaction, cause it's called in every transaction.
	 */
	public void ejbLoad() {
		LOG.info("LOAD PKey=" + context.getPrimaryKey());
		// toString reads all four CMP fields, so this line logs the state as loaded.
		LOG.info("LOAD PKey=" + context.getPrimaryKey() + toString());
		showStack();
	}

	/**
	 * This method is called before the instance is passivated and returned to the pool. You should release all
	 * resources that are open.
	 */
	public void ejbPassivate() {
		LOG.info("PASSIVATE PKey=" + context.getPrimaryKey() + toString());
	}

	/**
	 * This method is called before the entity is removed from the underlying DB.
	 */
	public void ejbRemove() throws RemoveException {
		LOG.info("REMOVE PKey=" + context.getPrimaryKey() + toString());
	}
	
	/**
	 * The EJB Container calls the method <code>ejbStore()</code> when the state of a entity bean is to be updated
	 * in the database.This happens when the transaction is commited.<br/>
	 * If the Entity bean has cmp-field's there automatically updated to the database after this method called.
	 */
	public void ejbStore() {
		LOG.info("STORE PKey=" + context.getPrimaryKey() + toString());
	}

	/**
	 * This method is called before the instance is activated. It can be usefull if methods in the bean are called that
	 * uses the primary key in the context. Here you can aquire necessary resources.
	 */
	public void ejbActivate() {
		LOG.info("ACTIVATE PKey=" + context.getPrimaryKey());
	}

	/**
	 * Creates an entity without initial state.
	 *
	 * @return null, for CMP the container provides the primary key
	 * @throws CreateException
	 */
	public Long ejbCreate() throws CreateException {
		LOG.info("CREATE");
		// Returns null as CMP requires. No field is set here, so the key is whatever the container
		// holds in the id field.
		return null;
	}

	/**
	 * This method are called as soon the <code>ejbCreate()</code>-method has finish succesfull. With this it
	 * can be possible to autoregister the new Entity Bean to a MBean so that it
	 * can be administratet.
	 */
	public void ejbPostCreate() {
		LOG.info("POSTCREATE");
	}

	/**
	 * An Excception is thrown when creating an new instance of this Bean.
	 *
	 * @param message for the Exception
	 * @throws TestException Allways
	 */
	public Long ejbCreate(String message) throws CreateException, TestException {
		LOG.info("CREATE throws Execption");
		// Always throws, so no entity is created and ejbPostCreate(String) is never reached.
		// TestException is checked and declared on the home's create(String), so the caller
		// receives it unwrapped.
		throw new TestException(message);
	}

	/**
	 * This method are called as soon the <code>ejbCreate(String)</code>-method has finish succesfull. With this it
	 * can be possible to autoregister the new Entity Bean to a MBean so that it
	 * can be administratet.
	 */
	public void ejbPostCreate(String message) {
		LOG.info("POSTCREATE");
	}

	/**
	 * CREATE method this creates a new entity bean
	 * @param id
	 * @param name
	 * @param creTimestamp
	 * @return
	 * @throws CreateException
	 */
	public Long ejbCreate(Long id, String name, Date creTimestamp) throws CreateException {
		LOG.info("CREATE id=" + id + " name=" + name + " creTime=" + creTimestamp);
		// Initialize the state (fields) of the bean
		setId(id);
		setName(name);
		// A null timestamp is replaced by the current time. For example, create(5L, "x", null)
		// stores the moment of creation.
		setCreTime(creTimestamp==null ? new Date() : creTimestamp);

		// For CMP the returned key is ignored. The container takes the key from the id field, so
		// setId must run before this return.
		return null;
	}

	/**
	 * @param id
	 * @param name
	 * @param creTimestamp
	 */
	public void ejbPostCreate(Long id, String name, Date creTimestamp) {
		LOG.info("POSTCREATE id=" + id + " name=" + name + " creTime=" + creTimestamp);
	}

	@Override
	public String toString() {
		// Goes through the CMP getters, so the result reflects the container-managed state, not
		// copies held in fields.
		return "SimpleCMPEntityBean [getId()=" + getId() + ", getName()=" + getName() + ", getCreTime()="
				+ getCreTime() + ", getCounter()=" + getCounter() + "]";
	}

	public void showStack() {
		// The Exception is never thrown. It is only built so the logger records the current call
		// stack, and that appears only when the logger is set to FINEST.
		LOG.log(Level.FINEST, "SHOW STACKTRACE", new Exception("SHOW STACKTRACE"));
	}
}
