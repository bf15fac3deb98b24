/**
 * Declares one short value that implementers supply as their sort key.
 */
public interface Sortable {
	
	public abstract short getSortValue();
	
}
