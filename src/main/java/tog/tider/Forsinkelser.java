/*
 * Holds two strings, a heading and a comment, written and read through plain accessors with no
 * checks; both start as null.
 */
package tog.tider;

/**
 * One departure row of the on-time page, holding the heading and the status comment.
 */
public class Forsinkelser {

    String heading;
    String comment;

    public void setHeading(String heading) {
        this.heading = heading;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getHeading() {
        return heading;
    }

    public String getComment() { return comment; }

}
