/*
 * Holds five Date values, one per named prayer, all set together by the constructor and changeable
 * one at a time through the setters. The fields carry no Gson annotations, so this class is built
 * in code rather than parsed from a response.
 */
package mp3.quran2.Rest.Models.Azan;

import java.util.Date;

public class AzanTimeModel {
    Date fajr;
    Date zuhr;
    Date asr;
    Date maghrib;
    Date isha;

    /**
     * References are stored as passed with no copying. Because Date is mutable, later changes to
     * the caller's objects show up here.
     */
    public AzanTimeModel(Date fajr, Date zuhr, Date asr, Date maghrib, Date isha) {
        this.fajr = fajr;
        this.zuhr = zuhr;
        this.asr = asr;
        this.maghrib = maghrib;
        this.isha = isha;
    }

    public Date getFajr() {
        return fajr;
    }

    public void setFajr(Date fajr) {
        this.fajr = fajr;
    }

    public Date getZuhr() {
        return zuhr;
    }

    public void setZuhr(Date zuhr) {
        this.zuhr = zuhr;
    }

    public Date getAsr() {
        return asr;
    }

    public void setAsr(Date asr) {
        this.asr = asr;
    }

    public Date getMaghrib() {
        return maghrib;
    }

    public void setMaghrib(Date maghrib) {
        this.maghrib = maghrib;
    }

    public Date getIsha() {
        return isha;
    }

    public void setIsha(Date isha) {
        this.isha = isha;
    }
}
