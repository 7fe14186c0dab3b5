package kt.service;

import java.util.ArrayList;

import android.graphics.Color;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.overlay.Polyline;

/**
 * Holds the result of a route search: guidance points, links, totals and a polyline built on
 * demand. linkCount and routeMBR are stored as given and are not checked against routeLinkList.
 */
public class SRouteInfo {

    private ArrayList<SRouteGuide> routeGuideList = null;

    private ArrayList<RouteLink> routeLinkList = null;

    private float totalDistance = 0; // 경로의 총 거리

    private float totalTime = 0; // 경로의 총 소요시간

    int coordType = -1; // 좌표계 타입

    private Polyline polyline = null; // 폴리라인 정보

    int linkCount = 0; // 전체 링크의 개수

    Bounds routeMBR = null; // 전체 links을 포함하는 MBR

    String linkVersion = null; // 링크버전

    /**
     * 경로 안내 리스트를 획득한다.
     * 
     * @return 경로 안내 리스트.
     */
    public ArrayList<SRouteGuide> getRouteGuideList() {
        return routeGuideList;
    }

    /**
     * 경로 안내 리스트를 설정한다.
     * 
     * @param guideList - 경로 안내 리스트.
     */
    public void setRouteGuideList(ArrayList<SRouteGuide> guideList) {
        this.routeGuideList = guideList;
    }

    /**
     * 링크 정보 리스트를 획득한다.
     * 
     * @return 링크 정보 리스트.
     */
    public ArrayList<RouteLink> getRouteLinkList() {
        return routeLinkList;
    }

    /**
     * 링크 정보 리스트를 설정한다.
     * 
     * @param linkList - 링크 정보 리스트.
     */
    public void setRouteLinkList(ArrayList<RouteLink> linkList) {
        this.routeLinkList = linkList;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public int getCoordType() {
        return coordType;
    }

    public void setCoordType(int coordType) {
        this.coordType = coordType;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }

    public Bounds getRouteMBR() {
        return routeMBR;
    }

    public void setRouteMBR(Bounds routeMBR) {
        this.routeMBR = routeMBR;
    }

    /**
     * 링크버전을 반환한다.
     * 
     * @return 링크버전
     */
    public String getLinkVersion() {
        return linkVersion;
    }

    /**
     * 링크버전을 설정한다.
     * 
     * @param linkVersion
     *        적용할 링크버전
     */
    public void setLinkVersion(String linkVersion) {
        this.linkVersion = linkVersion;
    }

    /***
     * 현재 경로정보에서 polyline을 반환한다.
     * 
     * @return polyline
     */
    public Polyline getPolyline() {

        // The polyline is built once and cached. Setting a new link list or MBR afterwards does
        // not rebuild it.
        if (polyline == null) {

            ArrayList<Coord> coordList = new ArrayList<Coord>();
            RouteLink tempRoute = null;

            // route link list 로 부터 coord list 를 작성함
            // route link list 가 존재하는 경우에는 얻어낼 수 있음.
            int size = routeLinkList.size();
            // routeLinkList must be set before the first call, or size() throws a
            // NullPointerException. An empty list yields a polyline with no points.
            for (int i = 0; i < size; i++) {

                tempRoute = routeLinkList.get(i);
                // Vertices are appended in link order, so the drawn line follows the order of
                // routeLinkList.
                coordList.addAll(tempRoute.getVertexs());
            }

            // Drawn 4 wide in green with routeMBR as its bounds, which stays null unless
            // setRouteMBR was called.
            polyline = new Polyline(coordList, routeMBR, 4, Color.GREEN);
            return polyline;

        }
        else {
            return polyline;
        }

    }

}
