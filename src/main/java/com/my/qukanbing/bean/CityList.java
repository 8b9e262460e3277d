/*
 * Holds the located city plus the released and involved city lists; currentCityIsReleased swaps
 * the located city for the matching released entry.
 */
package com.my.qukanbing.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：定位城市、已开通城市（GetCity 的 released）、全部城市（involved）
 */
public class CityList {
    private transient City city = new City();
    private List<City> released = new ArrayList<City>();
    private List<City> involved = new ArrayList<City>();

    /** 定位城市 */
    public City getCity() {
        return city;
    }

    public List<City> getReleased() {
        return released;
    }

    public List<City> getInvolved() {
        return involved;
    }

    public void setInvolved(List<City> involved) {
        this.involved = involved;
    }

    /** 定位城市在已开通城市中时，取该城市的数据（编号、地址、已开通） */
    public void currentCityIsReleased() {
        for (City c : released) {
            // Matches by name only, and the first hit wins. With a located city named Nanning and
            // released entries [Beijing, Nanning], city becomes the second entry object itself, so
            // later edits made through getCity also change that entry in the list. No match, or a
            // null name, leaves city unchanged.
            if (c.getCity() != null && c.getCity().equals(city.getCity())) {
                city = c;
                return;
            }
        }
    }
}
