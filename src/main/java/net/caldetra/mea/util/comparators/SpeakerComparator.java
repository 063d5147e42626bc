/*
 * Orders speakers by getComperatorLastname, ignoring case, the same key the participants'
 * last-name comparator uses.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Person;

public class SpeakerComparator implements Comparator<Person> {

	@Override
	public int compare(Person lhs, Person rhs) {
		return lhs.getComperatorLastname().compareToIgnoreCase(rhs.getComperatorLastname());
	}
}
