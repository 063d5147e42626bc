package net.caldetra.mea.util.comparators;

import java.util.Comparator;
import java.util.HashMap;

import net.caldetra.mea.model.greenDao.Person;

/**
 * Orders persons by match points, highest first, then by last name ignoring case. Every compared
 * person's ID must be a key in the map, because the Integer values are unboxed. The map is kept by
 * reference, so later changes to it affect ordering.
 */
public class ParticipantsBestMatchComparator implements Comparator<Person>{
	private HashMap<String, Integer> mPersonMatchList;
	
	public ParticipantsBestMatchComparator(HashMap<String, Integer> _mPersonMatchList) {
		mPersonMatchList = _mPersonMatchList;
	}
	
	@Override
	public int compare(Person _lhs, Person _rhs) {
		//checks the match points of the persons
		//sorts them in descending order
		//lastname if match point count is the same
		return (mPersonMatchList.get(_lhs.getID()) < mPersonMatchList.get(_rhs.getID())) ? 1 : (mPersonMatchList.get(_lhs.getID()) > mPersonMatchList.get(_rhs.getID())) ? -1 : _lhs.getLastname().compareToIgnoreCase(_rhs.getLastname());
	}
}
