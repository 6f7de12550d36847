/*
 * Mutable holder pairing a work id with its WorkSpec and raw tag set.
 */
package work;

import java.util.Set;
import java.util.UUID;

import model.WorkSpec;

public final class WorkRecord {
	
	public UUID id;
	public WorkSpec workSpec;
	public Set tags;
	
}
