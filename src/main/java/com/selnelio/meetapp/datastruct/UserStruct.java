/*
 * Mutable holder for one user's login, profile and matching-preference data. All fields are
 * private and are read and written only through plain getters and setters that store values
 * unchecked. Most String fields start as empty strings, and the age and height fields start as
 * "0", so their getters return non-null until a setter passes null. Integer codes and counts start
 * at 0, and the boolean flags start at fixed defaults set by the field initializers.
 */
package com.selnelio.meetapp.datastruct;

public class UserStruct {
    //Login related
    private boolean userExists = false;
    /**
     * Identifier strings default to empty rather than null, so calling methods such as equals or
     * isEmpty on them does not throw before real values are loaded.
     */
    private String userId = "";
    private String userQbId = "";
    private String userName = "";
    private String userStatus = "";
    private String userSearchId = "";

    private String userNationality = "";
    private String userOccupation = "";
    private String userLanguage = "";
    private String userInterest = "";
    private String userAboutMe = "";

    /**
     * The birthday parts are separate Strings, empty by default, and nothing checks that together
     * they form a valid date.
     */
    private String userBirthdayYear = "";
    private String userBirthdayMonth = "";
    private String userBirthdayDay = "";
    /**
     * This field has no initializer, so it defaults to false, and getUserIsMale returns false
     * until the setter is called.
     */
    private boolean userIsMale;

    /**
     * livesIn and city are integer codes starting at 0. livesInHasCity is a separate flag that no
     * setter derives from city, so nothing here keeps the three fields consistent with one
     * another.
     */
    private int livesIn = 0;
    private boolean livesInHasCity = false;
    private int city = 0;
    private int numFbFriends = 0;
    /**
     * Starts true, so the birthday is treated as private unless setBirthdayPrivate(false) is
     * called.
     */
    private boolean isBirthdayPrivate = true;

    //Dating Preference
    private int idEduMine = 0;
    /**
     * Each min and max bound is set on its own, and nothing checks min <= max for the education,
     * age or height ranges.
     */
    private int idEduMatchMin = 0;
    private int idEduMatchMax = 0;
    /**
     * Age and height bounds are Strings defaulting to "0", unlike the int education codes, so
     * comparing them numerically requires parsing them first.
     */
    private String ageMatchMin = "0";
    private String ageMatchMax = "0";

    //Dating profile
    private String heightMine = "0";
    private String heightMatchMin = "0";
    private String heightMatchMax = "0";

    private String likeLeft = "";
    /**
     * This constructor does nothing itself; every default comes from the field initializers above.
     */
    public UserStruct(){

    }

    public boolean isUserExists() {
        return userExists;
    }

    public void setUserExists(boolean userExists) {
        this.userExists = userExists;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserQbId() {
        return userQbId;
    }

    public void setUserQbId(String userQbId) {
        this.userQbId = userQbId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserSearchId() {
        return userSearchId;
    }

    public void setUserSearchId(String userSearchId) {
        this.userSearchId = userSearchId;
    }

    public String getUserNationality() {
        return userNationality;
    }

    public void setUserNationality(String userNationality) {
        this.userNationality = userNationality;
    }

    public String getUserOccupation() {
        return userOccupation;
    }

    public void setUserOccupation(String userOccupation) {
        this.userOccupation = userOccupation;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    public String getUserInterest() {
        return userInterest;
    }

    public void setUserInterest(String userInterest) {
        this.userInterest = userInterest;
    }

    public String getUserAboutMe() {
        return userAboutMe;
    }

    public void setUserAboutMe(String userAboutMe) {
        this.userAboutMe = userAboutMe;
    }

    public String getUserBirthdayYear() {
        return userBirthdayYear;
    }

    public void setUserBirthdayYear(String userBirthdayYear) {
        this.userBirthdayYear = userBirthdayYear;
    }

    public String getUserBirthdayMonth() {
        return userBirthdayMonth;
    }

    public void setUserBirthdayMonth(String userBirthdayMonth) {
        this.userBirthdayMonth = userBirthdayMonth;
    }

    public String getUserBirthdayDay() {
        return userBirthdayDay;
    }

    public void setUserBirthdayDay(String userBirthdayDay) {
        this.userBirthdayDay = userBirthdayDay;
    }

    /**
     * This getter uses the get prefix, unlike the other boolean accessors in this class, which use
     * is.
     */
    public boolean getUserIsMale() {
        return userIsMale;
    }

    public void setUserIsMale(boolean userIsMale) {
        this.userIsMale = userIsMale;
    }

    public int getLivesIn() {
        return livesIn;
    }

    public void setLivesIn(int livesIn) {
        this.livesIn = livesIn;
    }

    public boolean isLivesInHasCity() {
        return livesInHasCity;
    }

    public void setLivesInHasCity(boolean livesInHasCity) {
        this.livesInHasCity = livesInHasCity;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getNumFbFriends() {
        return numFbFriends;
    }

    public void setNumFbFriends(int numFbFriends) {
        this.numFbFriends = numFbFriends;
    }

    public boolean isBirthdayPrivate() {
        return isBirthdayPrivate;
    }

    /**
     * The parameter name differs from the field name, so the assignment needs no this qualifier.
     */
    public void setBirthdayPrivate(boolean birthdayPrivate) {
        isBirthdayPrivate = birthdayPrivate;
    }

    public int getIdEduMine() {
        return idEduMine;
    }

    public void setIdEduMine(int idEduMine) {
        this.idEduMine = idEduMine;
    }

    public int getIdEduMatchMin() {
        return idEduMatchMin;
    }

    public void setIdEduMatchMin(int idEduMatchMin) {
        this.idEduMatchMin = idEduMatchMin;
    }

    public int getIdEduMatchMax() {
        return idEduMatchMax;
    }

    public void setIdEduMatchMax(int idEduMatchMax) {
        this.idEduMatchMax = idEduMatchMax;
    }

    public String getAgeMatchMin() {
        return ageMatchMin;
    }

    public void setAgeMatchMin(String ageMatchMin) {
        this.ageMatchMin = ageMatchMin;
    }

    public String getAgeMatchMax() {
        return ageMatchMax;
    }

    public void setAgeMatchMax(String ageMatchMax) {
        this.ageMatchMax = ageMatchMax;
    }

    public String getHeightMine() {
        return heightMine;
    }

    public void setHeightMine(String heightMine) {
        this.heightMine = heightMine;
    }

    public String getHeightMatchMin() {
        return heightMatchMin;
    }

    public void setHeightMatchMin(String heightMatchMin) {
        this.heightMatchMin = heightMatchMin;
    }

    public String getHeightMatchMax() {
        return heightMatchMax;
    }

    public void setHeightMatchMax(String heightMatchMax) {
        this.heightMatchMax = heightMatchMax;
    }

    public String getLikeLeft() {
        return likeLeft;
    }

    /**
     * Like every other setter here, it stores the value as given, so passing null replaces the
     * empty default.
     */
    public void setLikeLeft(String likeLeft) {
        this.likeLeft = likeLeft;
    }
}
