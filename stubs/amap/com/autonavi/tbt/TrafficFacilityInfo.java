// Stand-in for the AMap navigation SDK (com.autonavi.tbt): a type the app only names.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
