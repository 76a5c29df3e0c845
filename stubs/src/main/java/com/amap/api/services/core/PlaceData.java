// Stand-in helper for the AMap SDK stand-in, written for this project; not an SDK class.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The places the stand-in's search, input tips, reverse geocoding, location city and route road
 * names come from. They are read once from the class path resource amap/places.tsv: one place a
 * line, tab-separated name, address, district, city, city code, road, latitude, longitude; lines
 * starting with '#' and blank lines are skipped.
 */
public class PlaceData {
    private static final String RESOURCE = "/amap/places.tsv";
    /** Mean Earth radius in metres, for the haversine distance. */
    private static final double EARTH_RADIUS = 6371000.0;

    private static List<Place> places;

    public static class Place {
        public final String name;
        public final String address;
        public final String district;
        public final String city;
        public final String cityCode;
        public final String road;
        public final double latitude;
        public final double longitude;

        private Place(String name, String address, String district, String city, String cityCode,
                     String road, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.district = district;
            this.city = city;
            this.cityCode = cityCode;
            this.road = road;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** All places, in file order; empty when the file is missing. */
    public static synchronized List<Place> all() {
        if (places == null) {
            places = Collections.unmodifiableList(load());
        }
        return places;
    }

    /** The place nearest the point, or null when there is no data. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : all()) {
            double d = distance(latitude, longitude, p.latitude, p.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<Place> within(double latitude, double longitude, double radius) {
        List<Place> found = new ArrayList<Place>();
        for (Place p : all()) {
            if (distance(latitude, longitude, p.latitude, p.longitude) <= radius) {
                found.add(p);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(
                distance(latitude, longitude, a.latitude, a.longitude),
                distance(latitude, longitude, b.latitude, b.longitude)));
        return found;
    }

    /**
     * The places whose name contains the keyword, in file order, in the given city. The city
     * matches with or without a trailing 市; a null or empty city means any city. A null or empty
     * keyword matches nothing.
     */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<Place>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String key = keyword.trim();
        String wanted = stripCity(city);
        for (Place p : all()) {
            if (!p.name.contains(key)) {
                continue;
            }
            if (wanted.isEmpty() || wanted.equals(stripCity(p.city))) {
                found.add(p);
            }
        }
        return found;
    }

    /** A PoiItem for the place: its index in the data as id, its name as title, its address. */
    public static PoiItem toPoiItem(Place p) {
        return new PoiItem(String.valueOf(all().indexOf(p)), new LatLonPoint(p.latitude, p.longitude),
                p.name, p.address);
    }

    /** Great-circle (haversine) distance in metres between two points given in degrees. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    private static String stripCity(String city) {
        if (city == null) {
            return "";
        }
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static List<Place> load() {
        List<Place> list = new ArrayList<Place>();
        InputStream in = PlaceData.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                if (f.length != 8) {
                    throw new IllegalStateException(RESOURCE + " line " + number + ": expected 8 fields, got " + f.length);
                }
                try {
                    list.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim(), f[5].trim(),
                            Double.parseDouble(f[6].trim()), Double.parseDouble(f[7].trim())));
                } catch (NumberFormatException e) {
                    throw new IllegalStateException(RESOURCE + " line " + number + ": bad coordinate", e);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
        return list;
    }
}
