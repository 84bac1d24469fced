package model;

/** One row of an order's status timeline as shown: details, date and status ("1" done). */
public class TimelineRow {
    public String details;
    public String date;
    public String status;

    public TimelineRow(String details, String date, String status) {
        this.details = details;
        this.date = date;
        this.status = status;
    }
}
