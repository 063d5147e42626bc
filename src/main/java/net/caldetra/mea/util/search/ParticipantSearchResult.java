/*
 * Wraps a participant search's matches in its own ArrayList copy; getCurrentList hands out that
 * copy itself.
 */
package net.caldetra.mea.util.search;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.model.greenDao.Person;

public class ParticipantSearchResult {
	private List<Person> mCurrentList;

	public ParticipantSearchResult(List<Person> _resultCurrent) {
		mCurrentList = new ArrayList<Person>();
		mCurrentList.addAll(_resultCurrent);
	}

	public List<Person> getCurrentList(){
		return mCurrentList;
	}
}
