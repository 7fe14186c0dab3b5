/*
 * Holds one guidance point of a route and turns its numeric guidance type into a Korean
 * instruction. Callers fill the fields through the setters, and each field keeps its null or -1
 * default until its setter runs, so an early getter call returns that default.
 * getDirectionDescription reads only rgType; the other fields never affect the text it builds.
 */
package kt.service;

import beldatro.android.map.Coord;

public class SRouteGuide {

    String nodeName = null;

    String dirName = null;

    /**
     * Guidance code read by getDirectionDescription; the default -1 matches no case, so an unset
     * guide gives an empty description.
     */
    int rgType = -1;

    /**
     * The setter stores the reference it is given, so a later change to that Coord object shows
     * through getRgCoord.
     */
    Coord rgCoord = null;

    /**
     * Kept as given with no range check; -1 stays until setNextDistance is called.
     */
    int nextDistance = -1;

    /**
     * No range check is made here, so -1 or any other int is returned unchanged.
     */
    int linkIndex = -1;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getRgType() {
        return rgType;
    }

    public void setRgType(int rgType) {
        this.rgType = rgType;
    }

    public Coord getRgCoord() {
        return rgCoord;
    }

    public void setRgCoord(Coord rgCoord) {
        this.rgCoord = rgCoord;
    }

    public int getNextDistance() {
        return nextDistance;
    }

    public void setNextDistance(int nextDistance) {
        this.nextDistance = nextDistance;
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }

    /***
     * 방향에 대한 설명을 출력한다.
     * 
     * @return the directionDescription
     */
    public String getDirectionDescription() {
        // Starts empty so that any code with no case, such as -1 or 36 to 39, skips the switch and
        // returns an empty string rather than null.
        String returnValue = "";
        // 방향별 설명
        switch (rgType) {
            // Codes 1 to 11 follow clock positions: 1 is straight ahead, 4 a right turn, 9 a left
            // turn, and the others name the hour, so 2 gives a right turn toward two o'clock.
            case 1:
                returnValue = "직진";
                break;

            case 2:
                returnValue = "1시 방향 우회전";
                break;

            case 3:
                returnValue = "2시 방향 우회전";
                break;

            case 4:
                returnValue = "우회전";
                break;

            case 5:
                returnValue = "4시 방향 우회전";
                break;

            case 6:
                returnValue = "5시 방향 우회전";
                break;

            case 7:
                returnValue = "7시 방향 좌회전";
                break;

            case 8:
                returnValue = "8시 방향 좌회전";
                break;

            case 9:
                returnValue = "좌회전";
                break;

            case 10:
                returnValue = "10시 방향 좌회전";
                break;

            case 11:
                returnValue = "11시 방향 좌회전";
                break;

            // Codes 12 to 34 cover overpasses, underpasses, side roads, expressway and urban
            // expressway entries and exits, and junction branches, mostly as straight, right and
            // left variants.
            case 12:
                returnValue = "직진 방향에 고가도로 진입";
                break;

            case 13:
                returnValue = "오른쪽 방향에 고가도로 진입";
                break;

            case 14:
                returnValue = "왼쪽 방향에 고가도로 진입";
                break;

            case 15:
                returnValue = "지하차도";
                break;

            case 16:
                returnValue = "오른쪽 방향에 고가도로 옆 도로";
                break;

            case 17:
                returnValue = "왼쪽 방향에 고가도로 옆 도로";
                break;

            case 18:
                returnValue = "오른쪽 방향에 지하차도 옆 도로";
                break;

            case 19:
                returnValue = "왼쪽 방향에 지하차도 옆 도로";
                break;

            case 20:
                returnValue = "오른쪽 도로";
                break;

            case 21:
                returnValue = "왼쪽 도로";
                break;

            case 22:
                returnValue = "직진 방향에 고속도로 진입";
                break;

            case 23:
                returnValue = "오른쪽 방향에 고속도로 진입";
                break;

            case 24:
                returnValue = "왼쪽 방향에 고속도로 진입";
                break;

            case 25:
                returnValue = "직진 방향에 도시고속도로 진입";
                break;

            case 26:
                returnValue = "오른쪽 방향에 도시고속도로 진입";
                break;

            case 27:
                returnValue = "왼쪽 방향에 도시고속도로 진입";
                break;

            case 28:
                returnValue = "오른쪽 방향에 고속도로 출구";
                break;

            case 29:
                returnValue = "왼쪽 방향에 고속도로 출구";
                break;

            case 30:
                returnValue = "오른쪽 방향에 도시고속도로 출구";
                break;

            case 31:
                returnValue = "왼쪽 방향에 도시고속도로 출구";
                break;

            case 32:
                returnValue = "분기점에서 직진";
                break;
            case 33:
                returnValue = "분기점에서 오른쪽";
                break;
            case 34:
                returnValue = "분기점에서 왼쪽";
                break;

            // The only description not written in Korean.
            case 35:
                returnValue = "U-turn";
                break;

            // Codes 40 to 51 are roundabout exits by clock hour in order, so the hour is the code
            // minus 39: 40 gives one o'clock and 51 twelve o'clock.
            case 40:
                returnValue = "로터리에서 1시 방향";
                break;

            case 41:
                returnValue = "로터리에서 2시 방향";
                break;

            case 42:
                returnValue = "로터리에서 3시 방향";
                break;

            case 43:
                returnValue = "로터리에서 4시 방향";
                break;

            case 44:
                returnValue = "로터리에서 5시 방향";
                break;

            case 45:
                returnValue = "로터리에서 6시 방향";
                break;

            case 46:
                returnValue = "로터리에서 7시 방향";
                break;

            case 47:
                returnValue = "로터리에서 8시 방향";
                break;

            case 48:
                returnValue = "로터리에서 9시 방향";
                break;

            case 49:
                returnValue = "로터리에서 10시 방향";
                break;

            case 50:
                returnValue = "로터리에서 11시 방향";
                break;

            case 51:
                returnValue = "로터리에서 12시 방향";
                break;

            // 999 marks the starting point and 1001 the destination, well apart from the turn
            // codes.
            case 999:
                returnValue = "출발지";
                break;

            case 1001:
                returnValue = "도착지";
                break;
        }
        // Nothing is cached, so a later setRgType changes the next result at once.
        return returnValue;
    }
}
