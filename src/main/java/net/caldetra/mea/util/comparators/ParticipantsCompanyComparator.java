package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Person;

/**
 * Orders persons by company, with empty companies after all named ones. Equal companies fall back
 * to the comparator last name. Company must not be null.
 */
public class ParticipantsCompanyComparator implements Comparator<Person> {

	@Override
	public int compare(Person _lhs, Person _rhs) {
        String _lhst = _lhs.getCompany();
        String _rhst = _rhs.getCompany();

        _lhst = checkForUmlautsAndNumbers(_lhst);
        _rhst = checkForUmlautsAndNumbers(_rhst);

        int i = 0;
        if(_lhst.compareToIgnoreCase(_rhst) != 0){
            // An empty company sorts after any non-empty one, so comparing "" with "Acme" gives 1.
            i = ((_lhst.equalsIgnoreCase("")) && (!_rhst.equalsIgnoreCase(""))) ? 1 : ((_rhst.equalsIgnoreCase("")) && (!_lhst.equalsIgnoreCase(""))) ? -1 : _lhst.compareToIgnoreCase(_rhst);
        } else {
            _lhst = _lhs.getComperatorLastname();
            _rhst = _rhs.getComperatorLastname();

            i = _lhst.compareToIgnoreCase(_rhst);
        }

        return i;
    }

    /**
     * Only the leading character is rewritten. "Öl" becomes "Oel" and "3M" becomes "Ä3M". Ignoring
     * case, the Ä compares after every ASCII letter.
     */
    private String checkForUmlautsAndNumbers(String lastname) {
        //is there a Ä as starting letter in lastname -> replace Ä to Ae for proper sorting
        if(lastname.startsWith("Ä")){
            lastname = lastname.replaceFirst("Ä", "Ae");
        }
        //is there a Ö as starting letter in lastname -> replace Ö to Oe for proper sorting
        else if(lastname.startsWith("Ö")){
            lastname = lastname.replaceFirst("Ö", "Oe");
        }
        //is there a Ü as starting letter in lastname -> replace Ü to Ue for proper sorting
        else if(lastname.startsWith("Ü")){
            lastname = lastname.replaceFirst("Ü", "Ue");
        }
        //insert a Ä in front of the string if it starts with a number -> moves persons with lastnames starting with numbers to the end of the sorted list
        else if((lastname.startsWith("0")) || (lastname.startsWith("1")) || (lastname.startsWith("2")) ||
                (lastname.startsWith("3")) || (lastname.startsWith("4")) || (lastname.startsWith("5")) ||
                (lastname.startsWith("6")) || (lastname.startsWith("7")) || (lastname.startsWith("8")) ||
                (lastname.startsWith("9"))){

            lastname = "Ä" + lastname;
        }
        return lastname;
    }
}
