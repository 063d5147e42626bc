/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package net.caldetra.mea.database.customQueries;

public class GeneralQueries {}
