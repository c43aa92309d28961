/*
 * Holds one departure row scraped by the download task in Fragment3: the time and destination
 * heading, the track, and a comment with the expected time and remark.
 */
package tog.tider;

public class Stasjon   {

    String heading;
    String spor;
    String comment;
   

    public void setHeading(String heading) {
        this.heading = heading;
    }
    public void setSpor(String spor) {
        this.spor = spor;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Every field stays null until its setter is called.
     */
    public Stasjon() {
            }

    public String  getHeading() {
        return heading;
    }

    public String  getSpor() {
        return spor;
    }

    public String  getComment() { return comment; }

}
