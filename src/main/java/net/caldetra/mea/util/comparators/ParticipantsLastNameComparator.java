/*
 * Orders people by getComperatorLastname, ignoring case, so participant lists sort by that surname
 * key.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Person;

public class ParticipantsLastNameComparator implements Comparator<Person> {

	@Override
	public int compare(Person _person1, Person _person2) {
		String _lhst = _person1.getComperatorLastname();
		String _rhst = _person2.getComperatorLastname();
		
		return _lhst.compareToIgnoreCase(_rhst);
	}
	

}
