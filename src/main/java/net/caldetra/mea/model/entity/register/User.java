/*
 * Registration data whose six values are fixed by the constructor and read back through getters
 * only.
 */
package net.caldetra.mea.model.entity.register;

/**
 * The data of a new member's registration.
 */
public class User {
    private String title;
    private String firstname;
    private String lastname;
    private String email;
    private String company;
    private String companyPos;

    /**
     * No argument is checked: nulls and empty strings are stored as given, and no field can change
     * afterwards.
     */
    public User(String title, String firstname, String lastname, String email, String company, String companyPos) {
        this.title = title;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.company = company;
        this.companyPos = companyPos;
    }

    public String getTitle() { return title; }
    public String getFirstname() { return firstname; }
    public String getLastname() { return lastname; }
    public String getEmail() { return email; }
    public String getCompany() { return company; }
    public String getCompanyPos() { return companyPos; }
}
