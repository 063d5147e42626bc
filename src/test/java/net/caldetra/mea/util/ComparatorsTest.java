/*
 * Sorts small Person lists with each participant comparator and compares the resulting id strings
 * with the expected order. person() gives the display last name and the comparator last name the
 * same value, so these tests see the raw spelling without the replacements made during sync.
 * Nothing here touches the database, so the class runs as a plain JUnit test without the test
 * runner.
 */
package net.caldetra.mea.util;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.util.comparators.ParticipantsBestMatchComparator;
import net.caldetra.mea.util.comparators.ParticipantsCompanyComparator;
import net.caldetra.mea.util.comparators.ParticipantsLastNameComparator;
import net.caldetra.mea.util.comparators.SpeakerComparator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ComparatorsTest {

    private static Person person(String id, String lastname, String company) {
        Person p = new Person(id);
        p.setLastname(lastname);
        p.setComperatorLastname(lastname);
        p.setCompany(company);
        return p;
    }

    /**
     * Sorts a copy, so the fixed input list keeps its order for the next comparator, and joins the
     * ids; for example, persons 2, 1 and 3 give "213".
     */
    private static String order(List<Person> persons, Comparator<Person> comparator) {
        List<Person> sorted = new ArrayList<Person>(persons);
        Collections.sort(sorted, comparator);
        StringBuilder ids = new StringBuilder();
        for (Person p : sorted) ids.append(p.getID());
        return ids.toString();
    }

    @Test
    public void lastNameAndSpeakerIgnoreCase() {
        List<Person> persons = Arrays.asList(person("1", "berg", ""), person("2", "Adam", ""), person("3", "Ä3M", ""));
        // Adam, berg, Ä3M: case is ignored, so berg follows Adam, and the leading Ä sorts after
        // both.
        assertEquals("213", order(persons, new ParticipantsLastNameComparator()));
        assertEquals("213", order(persons, new SpeakerComparator()));
    }

    @Test
    public void companyPutsEmptyLastAndHandlesUmlautsAndDigits() {
        List<Person> persons = Arrays.asList(person("1", "B", ""), person("2", "A", "Zeta"), person("3", "C", "Öko"),
                person("4", "D", "3M"), person("5", "A", "Acme"), person("6", "B", "acme"));
        // Öko sorts as Oeko, 3M after every letter, equal companies by last name, no company last
        assertEquals("563241", order(persons, new ParticipantsCompanyComparator()));
    }

    @Test
    public void bestMatchByPointsThenLastName() {
        HashMap<String, Integer> points = new HashMap<String, Integer>();
        points.put("1", 1);
        points.put("2", 3);
        points.put("3", 1);
        List<Person> persons = Arrays.asList(person("1", "zorn", ""), person("2", "Mayer", ""), person("3", "Abel", ""));
        // More points come first, so 2 with 3 points leads. 1 and 3 tie at 1 point, so last name
        // decides and Abel (3) comes before zorn (1).
        assertEquals("231", order(persons, new ParticipantsBestMatchComparator(points)));
    }
}
