/*
 * Plain entity for one product row, with a nullable id, name, region id and distance and no
 * validation in its setters. The four-argument constructor takes its values in the same order that
 * ProductDao reads the columns from a cursor.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity for one product placed at a beacon region; distance is the last measured distance, null when unknown.
 */
public class Product {

    /**
     * ProductDao.updateKeyAfterInsert writes the new row id here after an insert.
     */
    private Long id;
    private String name;
    private Long regionID;
    private Double distance;

    public Product() {
    }

    public Product(Long id) {
        this.id = id;
    }

    public Product(Long id, String name, Long regionID, Double distance) {
        this.id = id;
        this.name = name;
        this.regionID = regionID;
        this.distance = distance;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getRegionID() {
        return regionID;
    }

    public void setRegionID(Long regionID) {
        this.regionID = regionID;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

}
