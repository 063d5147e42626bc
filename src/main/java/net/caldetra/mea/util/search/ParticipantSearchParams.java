/*
 * Hands the search mode and text to ParticipantSearchTask.doInBackground, which reads these
 * package-private fields directly.
 */
package net.caldetra.mea.util.search;

public class ParticipantSearchParams {

	int mSegmentedControl;
	String mSearchExpression;

	public ParticipantSearchParams(int _segmentedControl, String _searchInput) {
		mSegmentedControl = _segmentedControl;
		mSearchExpression = _searchInput;
	}
}
