/*
 * Holds one full member profile read from JSON by Gson, with the nested FilterDetails object
 * carrying partner-filter values. Each field has @Expose and @SerializedName. Gson therefore
 * matches the JSON key in the annotation rather than the Java name, and a Gson that is set to
 * require @Expose still reads and writes every field. All values are Strings except two Integer
 * ids and the nested object. A key missing from the JSON leaves its field null. The accessors only
 * read and write fields, so callers must handle null and parse numbers or flags themselves.
 */
package brinoria.matrimony_lib.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one is what Gson and callers use. Every
 * field therefore starts null and stays null until the JSON or a setter fills it. The class is
 * final, so the annotated field set cannot be extended by subclassing.
 */
public final class Mat_Get_Fullview_Profile {

    /**
     * Gson fills fields by reflection and ignores the accessors below. A field therefore gets its
     * value only when the JSON key exactly matches the annotation string, including case and
     * underscores.
     */
    @Expose
    @SerializedName("viewtext")
    private String viewtext;
    @Expose
    @SerializedName("isfavorite")
    private String isfavorite;
    @Expose
    @SerializedName("isrequest")
    private String isrequest;
    @Expose
    @SerializedName("msg")
    private String msg;
    /**
     * The accessors for this field are is_photo_request() and set_photo_request(), not the usual
     * getter and setter names. Parsing does not depend on them, because Gson writes the field
     * directly.
     */
    @Expose
    @SerializedName("is_photo_request")
    private String is_photo_request;

    @Expose
    @SerializedName("eating_habits")
    private String eatingHabits;

    /**
     * The key is held as a String. A JSON number is still accepted: Gson's String handling turns
     * the number token into text, so 42 in the JSON arrives as "42".
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("gid")
    private String gid;
    @Expose
    @SerializedName("profile_for")
    private String profileFor;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("verified_photo")
    private String verifiedPhoto;
    @Expose
    @SerializedName("photo_show")
    private String photoShow;
    @Expose
    @SerializedName("blurred_photo")
    private String blurred_photo;
    @Expose
    @SerializedName("own_photo")
    private String own_photo;
    /**
     * This is a String flag, not a boolean. The accessor isChild() returns the raw text, so
     * callers must compare text. A JSON true arrives as "true" because Gson converts boolean
     * tokens to text for String fields.
     */
    @Expose
    @SerializedName("is_child")
    private String isChild;
    /**
     * This is read through isPremium() and written through setPremium(). It is a String like
     * isChild, and the same text-comparison rule applies.
     */
    @Expose
    @SerializedName("is_premium")
    private String isPremium;
    @Expose
    @SerializedName("creator_name")
    private String creatorName;
    /**
     * Height is kept exactly as sent, with no unit handling or parsing here. Any numeric use needs
     * the caller to parse it and to handle null or text that is not a number.
     */
    @Expose
    @SerializedName("height")
    private String height;
    @Expose
    @SerializedName("marital_status")
    private String maritalStatus;
    @Expose
    @SerializedName("religion")
    private String religion;
    @Expose
    @SerializedName("mother_tongue")
    private String motherTongue;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("rasi")
    private String rasi;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("star")
    private String star;
    @Expose
    @SerializedName("caste")
    private String caste;
    @Expose
    @SerializedName("sub_caste")
    private String subCaste;
    @Expose
    @SerializedName("gothram")
    private String gothram;
    @Expose
    @SerializedName("father_status")
    private String fatherStatus;
    @Expose
    @SerializedName("father_name")
    private String fatherName;
    @Expose
    @SerializedName("mother_name")
    private String motherName;
    @Expose
    @SerializedName("mother_status")
    private String motherStatus;
    /**
     * The four sibling counts are Strings. A JSON 2 becomes "2", and a missing key leaves null,
     * not zero. Callers adding brothers and sisters must parse each one and treat null explicitly,
     * or the sum fails.
     */
    @Expose
    @SerializedName("unmarried_brothers")
    private String unmarriedBrothers;
    @Expose
    @SerializedName("unmarried_sisters")
    private String unmarriedSisters;
    @Expose
    @SerializedName("married_brothers")
    private String marriedBrothers;
    @Expose
    @SerializedName("married_sisters")
    private String marriedSisters;
    @Expose
    @SerializedName("employed_in")
    private String employedIn;

    @Expose
    @SerializedName("qualification")
    private String qualification;
    /**
     * The key is spelled "marraige_urgency", and the field follows that spelling. Correcting the
     * annotation string would stop this field being filled unless the JSON key changes too.
     */
    @Expose
    @SerializedName("marraige_urgency")
    private String marraigeUrgency;
    @Expose
    @SerializedName("aboutus")
    private String aboutus;
    /**
     * The lower-case Java name maps to the "district_preference" key. The value is stored as
     * given, with no split into separate districts.
     */
    @Expose
    @SerializedName("district_preference")
    private String districtpreference;

    @Expose
    @SerializedName("hobby")
    private String hobby;
    @Expose
    @SerializedName("body_type")
    private String bodyType;
    @Expose
    @SerializedName("weight")
    private String weight;
    @Expose
    @SerializedName("complexion")
    private String complexion;
    @Expose
    @SerializedName("disability")
    private String disability;

    /**
     * The contact fields are plain text with no formatting, validation or de-duplication. The five
     * email and mobile fields, plus mobile_number_second, are independent, so any of them can be
     * null while others hold values.
     */
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("mobile1")
    private String mobile1;
    @Expose
    @SerializedName("mobile2")
    private String mobile2;
    @Expose
    @SerializedName("tememail")
    private String tememail;
    @Expose
    @SerializedName("temmobile")
    private String temmobile;
    @Expose
    @SerializedName("mobile_number_second")
    private String mobileNumberSecond;

    @Expose
    @SerializedName("division")
    private String division;
    @Expose
    @SerializedName("district")
    private String district;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("religion_name")
    private String religion_name;
    @Expose
    @SerializedName("is_v_address")
    private String isvaddress;
    @Expose
    @SerializedName("dosham_remark")
    private String dosham_remark;
    /**
     * Income is text as sent, with no currency handling or numeric conversion here. Comparisons
     * between profiles need parsing by the caller.
     */
    @Expose
    @SerializedName("annual_income")
    private String annualIncome;
    @Expose
    @SerializedName("family_status")
    private String familyStatus;
    @Expose
    @SerializedName("family_type")
    private String familyType;
    @Expose
    @SerializedName("family_value")
    private String familyValue;
    @Expose
    @SerializedName("child_info")
    private String childInfo;
    @Expose
    @SerializedName("assets_info")
    private String assetsInfo;
    @Expose
    @SerializedName("coid")
    private String coid;
    @Expose
    @SerializedName("dosham")
    private String dosham;
    @Expose
    @SerializedName("occupation")
    private String occupation;
    @Expose
    @SerializedName("having_dosham")
    private String havingDosham;
    @Expose
    @SerializedName("fremark")
    private String fremark;

    @Expose
    @SerializedName("expectations_info")
    private String expectationsInfo;

    @Expose
    @SerializedName("dosham_id")
    private String doshamId;
    @Expose
    @SerializedName("having_dosham_id")
    private String havingDoshamId;

    /**
     * The place ids are Strings even when the JSON holds numbers. For example, a JSON 33 becomes
     * "33", so equality checks against other ids must compare text, not numbers.
     */
    @Expose
    @SerializedName("country_id")
    private String countryId;
    @Expose
    @SerializedName("state_id")
    private String stateId;
    @Expose
    @SerializedName("district_id")
    private String districtId;

    /**
     * These hold free-text place names kept beside the standard state, city and district fields.
     * Each is filled only from its own key.
     */
    @Expose
    @SerializedName("stateother")
    private String stateother;
    @Expose
    @SerializedName("cityother")
    private String cityother;
    @Expose
    @SerializedName("districtother")
    private String districtother;
    /**
     * This is the raw timestamp text. Nothing here parses or converts it, so any date handling or
     * time-zone handling is the caller's job.
     */
    @Expose
    @SerializedName("last_login_time")
    private String lastLoginTime;

    /**
     * This field is filled from a nested JSON object. If "filter_details" is absent or null, the
     * field stays null, and callers must check before calling any FilterDetails getter. A JSON
     * string or array under this key makes the Gson parse fail.
     */
    @Expose
    @SerializedName("filter_details")
    private FilterDetails filterDetails;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("marital_status_id")
    private String marital_status_id;


    @Expose
    @SerializedName("smoking_habits")
    private String smokingHabits;

    @Expose
    @SerializedName("drinking_habits")
    private String drinkingHabits;

    /**
     * These are the only Integer fields among the profile's scalars, so they can be null, unlike
     * int. Gson accepts 3 or "3" and stores 3. A non-numeric text such as "abc" makes the whole
     * parse fail. Unboxing a null result into an int throws NullPointerException.
     */
    @Expose
    @SerializedName("smoking_habits_id")
    private Integer smokingHabitsId;

    @Expose
    @SerializedName("drinking_habits_id")
    private Integer drinkingHabitsId;


    @Expose
    @SerializedName("assets_net_worth")
    private String assetsnetworth;

    @Expose
    @SerializedName("qualification_group_id")
    private String qualificationGroupId;

    @Expose
    @SerializedName("employed_in_id")
    private String employedInId;


    /**
     * The verification flag and its date are Strings as sent. Nothing links them, so a date can be
     * present while the flag is null, or the reverse.
     */
    @Expose
    @SerializedName("own_photo_verified")
    private String own_photo_verified;

    @Expose
    @SerializedName("verify_date")
    private String verify_date;

    @Expose
    @SerializedName("occupation_id")
    private String occupationId;

    @Expose
    @SerializedName("occupation_remark")
    private String occupationRemark;

    @Expose
    @SerializedName("education_group_id")
    private String educationGroupId;


    @Expose
    @SerializedName("wcoid")
    private String wcoid;

    @Expose
    @SerializedName("user_photo_request")
    private String user_photo_request;
    @Expose
    @SerializedName("user_intrest_request")
    private String user_intrest_request;

    /**
     * This is a count kept as text. For example, a JSON 5 arrives as "5". Arithmetic needs
     * Integer.parseInt or similar, and null must be handled when the key is missing.
     */
    @Expose
    @SerializedName("available_count")
    private String available_count;

    @Expose
    @SerializedName("jathakam_proof")
    private String jathakamProof;

    @Expose
    @SerializedName("call_timing")
    private String call_timing;

    @Expose
    @SerializedName("call_timing_msg")
    private String call_timing_msg;

    /**
     * The work location fields mirror the home location: country, state and city, with free-text
     * "other" variants. Unlike the home fields, they have no id fields.
     */
    @Expose
    @SerializedName("work_country")
    private String workCountry;

    @Expose
    @SerializedName("work_state")
    private String workState;

    @Expose
    @SerializedName("work_city")
    private String workCity;

    @Expose
    @SerializedName("work_state_other")
    private String workStateOther;

    @Expose
    @SerializedName("work_city_other")
    private String workCityOther;

    /**
     * The getters return the stored reference as is. There is no default, trimming or
     * null-to-empty conversion, so a missing JSON key shows up to callers as null.
     */
    public String getAboutus() {
        return this.aboutus;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAnnualIncome() {
        return this.annualIncome;
    }

    public String getAssetsInfo() {
        return this.assetsInfo;
    }

    public String getAssetsnetworth() {
        return this.assetsnetworth;
    }

    public String getAvailable_count() {
        return this.available_count;
    }

    public String getBlurred_photo() {
        return this.blurred_photo;
    }

    public String getBodyType() {
        return this.bodyType;
    }

    public String getCall_timing() {
        return this.call_timing;
    }

    public String getCall_timing_msg() {
        return this.call_timing_msg;
    }

    public String getCaste() {
        return this.caste;
    }

    public String getChildInfo() {
        return this.childInfo;
    }

    public String getCity() {
        return this.city;
    }

    public String getCityother() {
        return this.cityother;
    }

    public String getCoid() {
        return this.coid;
    }

    public String getComplexion() {
        return this.complexion;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCountryId() {
        return this.countryId;
    }

    public String getCreatorName() {
        return this.creatorName;
    }

    public String getDisability() {
        return this.disability;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getDistrictId() {
        return this.districtId;
    }

    public String getDistrictother() {
        return this.districtother;
    }

    public String getDistrictpreference() {
        return this.districtpreference;
    }

    public String getDivision() {
        return this.division;
    }

    public String getDob() {
        return this.dob;
    }

    public String getDosham() {
        return this.dosham;
    }

    public String getDoshamId() {
        return this.doshamId;
    }

    public String getDosham_remark() {
        return this.dosham_remark;
    }

    public String getEatingHabits() {
        return this.eatingHabits;
    }

    public String getEducationGroupId() {
        return this.educationGroupId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getEmployedIn() {
        return this.employedIn;
    }

    public String getEmployedInId() {
        return this.employedInId;
    }

    public String getExpectationsInfo() {
        return this.expectationsInfo;
    }

    public String getFamilyStatus() {
        return this.familyStatus;
    }

    public String getFamilyType() {
        return this.familyType;
    }

    public String getFamilyValue() {
        return this.familyValue;
    }

    public String getFatherName() {
        return this.fatherName;
    }

    public String getFatherStatus() {
        return this.fatherStatus;
    }

    /**
     * This returns the stored FilterDetails instance itself. Calling its setters changes this
     * profile's filter values with no copy in between.
     */
    public final FilterDetails getFilterDetails() {
        return this.filterDetails;
    }

    public String getFremark() {
        return this.fremark;
    }

    public String getGender() {
        return this.gender;
    }

    public String getGid() {
        return this.gid;
    }

    public String getGothram() {
        return this.gothram;
    }

    public String getHavingDosham() {
        return this.havingDosham;
    }

    public String getHavingDoshamId() {
        return this.havingDoshamId;
    }

    public String getHeight() {
        return this.height;
    }

    public String getHobby() {
        return this.hobby;
    }

    public String getId() {
        return this.id;
    }


    public String getIsfavorite() {
        // The value is returned as raw text. Any check of the flag is a text comparison done by
        // the caller.
        return this.isfavorite;
    }

    public String getIsrequest() {
        return this.isrequest;
    }

    public String getIsvaddress() {
        return this.isvaddress;
    }

    public String getJathakamProof() {
        return this.jathakamProof;
    }

    public String getLastLoginTime() {
        return this.lastLoginTime;
    }

    public String getMaritalStatus() {
        return this.maritalStatus;
    }

    public String getMarraigeUrgency() {
        return this.marraigeUrgency;
    }

    public String getMarriedBrothers() {
        return this.marriedBrothers;
    }

    public String getMarriedSisters() {
        return this.marriedSisters;
    }

    public String getMobile1() {
        return this.mobile1;
    }

    public String getMobile2() {
        return this.mobile2;
    }

    public String getMobileNumberSecond() {
        return this.mobileNumberSecond;
    }

    public String getMotherName() {
        return this.motherName;
    }

    public String getMotherStatus() {
        return this.motherStatus;
    }

    public String getMotherTongue() {
        return this.motherTongue;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getName() {
        return this.name;
    }

    public String getOccupation() {
        return this.occupation;
    }

    public String getOccupationId() {
        return this.occupationId;
    }

    public String getOccupationRemark() {
        return this.occupationRemark;
    }

    public String getOwn_photo() {
        return this.own_photo;
    }

    public String getOwn_photo_verified() {
        return this.own_photo_verified;
    }

    public String getPhotoShow() {
        return this.photoShow;
    }

    public String getProfileFor() {
        return this.profileFor;
    }

    public String getQualification() {
        return this.qualification;
    }

    public String getQualificationGroupId() {
        return this.qualificationGroupId;
    }

    public String getRasi() {
        return this.rasi;
    }


    public String getReligion() {
        return this.religion;
    }

    public String getReligion_name() {
        return this.religion_name;
    }

    public final String getSmokingHabits() {
        return this.smokingHabits;
    }

    public final String getDrinkingHabits() {
        return this.drinkingHabits;
    }

    public String getStar() {
        return this.star;
    }

    public String getState() {
        return this.state;
    }

    public String getStateId() {
        return this.stateId;
    }

    public String getStateother() {
        return this.stateother;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSubCaste() {
        return this.subCaste;
    }

    public String getTememail() {
        return this.tememail;
    }

    public String getTemmobile() {
        return this.temmobile;
    }

    public String getUnmarriedBrothers() {
        return this.unmarriedBrothers;
    }

    public String getUnmarriedSisters() {
        return this.unmarriedSisters;
    }

    public String getVerifiedPhoto() {
        return this.verifiedPhoto;
    }

    public final String getViewtext() {
        return this.viewtext;
    }

    public String getVerify_date() {
        return this.verify_date;
    }

    public String getWeight() {
        return this.weight;
    }

    public String getWorkCity() {
        return this.workCity;
    }

    public String getWorkCityOther() {
        return this.workCityOther;
    }

    public String getWorkCountry() {
        return this.workCountry;
    }

    public String getWorkState() {
        return this.workState;
    }

    public String getWorkStateOther() {
        return this.workStateOther;
    }

    /**
     * The name suggests a boolean check, but this returns the raw isChild String, which may be
     * null.
     */
    public String isChild() {
        return this.isChild;
    }

    /**
     * This getter for the is_photo_request field keeps the field's own name instead of a get
     * prefix.
     */
    public String is_photo_request() {
        return this.is_photo_request;
    }

    public String isPremium() {
        return this.isPremium;
    }

    /**
     * The setters only assign the argument. They accept null and perform no validation. When a
     * default Gson writes this object back to JSON, a field set to null is left out of the output
     * rather than written as null.
     */
    public void setAboutus(String str) {
        this.aboutus = str;
    }

    public void setAddress(String str) {
        this.address = str;

    }

    public void setAnnualIncome(String str) {
        this.annualIncome = str;
    }

    public void setAssetsInfo(String str) {
        this.assetsInfo = str;
    }

    public void setAssetsnetworth(String str) {
        this.assetsnetworth = str;
    }

    public void setAvailable_count(String str) {
        this.available_count = str;
    }

    public void setBlurred_photo(String str) {
        this.blurred_photo = str;
    }

    public void setBodyType(String str) {
        this.bodyType = str;
    }

    public void setCall_timing(String str) {
        this.call_timing = str;
    }

    public void setCall_timing_msg(String str) {
        this.call_timing_msg = str;
    }

    public void setCaste(String str) {
        this.caste = str;
    }

    /**
     * This setter writes the isChild field. It pairs with isChild(), not with a getChild method.
     */
    public void setChild(String str) {
        this.isChild = str;
    }

    public void setChildInfo(String str) {
        this.childInfo = str;
    }

    public void setCity(String str) {
        this.city = str;
    }

    public void setCityother(String str) {
        this.cityother = str;
    }

    public void setCoid(String str) {
        this.coid = str;
    }

    public void setComplexion(String str) {
        this.complexion = str;
    }

    public void setCountry(String str) {
        this.country = str;
    }

    public void setCountryId(String str) {
        this.countryId = str;
    }

    public void setCreatorName(String str) {
        this.creatorName = str;
    }

    public void setDisability(String str) {
        this.disability = str;
    }

    public void setDistrict(String str) {
        this.district = str;
    }

    public void setDistrictId(String str) {
        this.districtId = str;
    }

    public void setDistrictother(String str) {
        this.districtother = str;
    }

    public void setDistrictpreference(String str) {
        this.districtpreference = str;
    }

    public void setDivision(String str) {
        this.division = str;
    }

    public void setDob(String str) {
        this.dob = str;
    }

    public void setDosham(String str) {
        this.dosham = str;
    }

    public void setDoshamId(String str) {
        this.doshamId = str;
    }

    public void setDosham_remark(String str) {
        this.dosham_remark = str;
    }

    public void setEatingHabits(String str) {
        this.eatingHabits = str;
    }

    public void setEducationGroupId(String str) {
        this.educationGroupId = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setEmployedIn(String str) {
        this.employedIn = str;
    }

    public void setEmployedInId(String str) {
        this.employedInId = str;
    }

    public void setExpectationsInfo(String str) {
        this.expectationsInfo = str;
    }

    public void setFamilyStatus(String str) {
        this.familyStatus = str;
    }

    public void setFamilyType(String str) {
        this.familyType = str;
    }

    public void setFamilyValue(String str) {
        this.familyValue = str;
    }

    public void setFatherName(String str) {
        this.fatherName = str;
    }

    public void setFatherStatus(String str) {
        this.fatherStatus = str;
    }

    /**
     * This stores the caller's FilterDetails reference directly. Later changes made through that
     * reference show up in this profile, and passing null removes the filter.
     */
    public final void setFilterDetails(FilterDetails filterDetails) {
        this.filterDetails = filterDetails;
    }

    public void setFremark(String str) {
        this.fremark = str;
    }

    public void setGender(String str) {
        this.gender = str;
    }

    public void setGid(String str) {
        this.gid = str;
    }

    public void setGothram(String str) {
        this.gothram = str;
    }

    public void setHavingDosham(String str) {
        this.havingDosham = str;
    }

    public void setHavingDoshamId(String str) {
        this.havingDoshamId = str;
    }

    public void setHeight(String str) {
        this.height = str;
    }

    public void setHobby(String str) {
        this.hobby = str;
    }

    public void setId(String str) {
        this.id = str;
    }


    public void setIsfavorite(String str) {
        this.isfavorite = str;
    }

    public void setIsrequest(String str) {
        this.isrequest = str;
    }

    public void setIsvaddress(String str) {
        this.isvaddress = str;
    }

    public void setJathakamProof(String str) {
        this.jathakamProof = str;
    }

    public void setLastLoginTime(String str) {
        this.lastLoginTime = str;
    }

    public void setMaritalStatus(String str) {
        this.maritalStatus = str;
    }

    public void setMarraigeUrgency(String str) {
        this.marraigeUrgency = str;
    }

    public void setMarriedBrothers(String str) {
        this.marriedBrothers = str;
    }

    public void setMarriedSisters(String str) {
        this.marriedSisters = str;
    }

    public void setMobile1(String str) {
        this.mobile1 = str;
    }

    public void setMobile2(String str) {
        this.mobile2 = str;
    }

    public void setMobileNumberSecond(String str) {
        this.mobileNumberSecond = str;
    }

    public void setMotherName(String str) {
        this.motherName = str;
    }

    public void setMotherStatus(String str) {
        this.motherStatus = str;
    }

    public void setMotherTongue(String str) {
        this.motherTongue = str;
    }

    public void setMsg(String str) {
        this.msg = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setOccupation(String str) {
        this.occupation = str;
    }

    public void setOccupationId(String str) {
        this.occupationId = str;
    }

    public void setOccupationRemark(String str) {
        this.occupationRemark = str;
    }

    public void setOwn_photo(String str) {
        this.own_photo = str;
    }

    public void setOwn_photo_verified(String str) {
        this.own_photo_verified = str;
    }

    public void setPhotoShow(String str) {
        this.photoShow = str;
    }

    /**
     * This writes the is_photo_request field. Its name drops the is_ prefix used by the matching
     * getter.
     */
    public final void set_photo_request(String str) {
        this.is_photo_request = str;
    }

    /**
     * This writes isPremium, and isPremium() reads it back.
     */
    public void setPremium(String str) {
        this.isPremium = str;
    }

    public void setProfileFor(String str) {
        this.profileFor = str;
    }

    public void setQualification(String str) {
        this.qualification = str;
    }

    public void setQualificationGroupId(String str) {
        this.qualificationGroupId = str;
    }

    public void setRasi(String str) {
        this.rasi = str;
    }


    public void setReligion(String str) {
        this.religion = str;
    }

    public void setReligion_name(String str) {
        this.religion_name = str;
    }

    public final void setSmokingHabits(String str) {
        this.smokingHabits = str;
    }

    public final void setDrinkingHabits(String str) {
        this.drinkingHabits = str;
    }

    public void setStar(String str) {
        this.star = str;
    }

    public void setState(String str) {
        this.state = str;
    }

    public void setStateId(String str) {
        this.stateId = str;
    }

    public void setStateother(String str) {
        this.stateother = str;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    public void setSubCaste(String str) {
        this.subCaste = str;
    }

    public void setTememail(String str) {
        this.tememail = str;
    }

    public void setTemmobile(String str) {
        this.temmobile = str;
    }

    public void setUnmarriedBrothers(String str) {
        this.unmarriedBrothers = str;
    }

    public void setUnmarriedSisters(String str) {
        this.unmarriedSisters = str;
    }

    public void setVerifiedPhoto(String str) {
        this.verifiedPhoto = str;
    }

    public final void setViewtext(String str) {
        this.viewtext = str;
    }

    public void setVerify_date(String str) {
        this.verify_date = str;
    }

    public void setWeight(String str) {
        this.weight = str;
    }

    public void setWorkCity(String str) {
        this.workCity = str;
    }

    public void setWorkCityOther(String str) {
        this.workCityOther = str;
    }

    public void setWorkCountry(String str) {
        this.workCountry = str;
    }

    public void setWorkState(String str) {
        this.workState = str;
    }

    public void setWorkStateOther(String str) {
        this.workStateOther = str;
    }

    public final String getMarital_status_id() {
        return this.marital_status_id;
    }

    public final void setMarital_status_id(String str) {
        this.marital_status_id = str;
    }

    public final Integer getSmokingHabitsId() {
        return this.smokingHabitsId;
    }

    /**
     * This accepts null, which clears the id. A later getSmokingHabitsId() then returns null, and
     * callers unboxing it into an int would throw.
     */
    public final void setSmokingHabitsId(Integer num) {
        this.smokingHabitsId = num;
    }

    public final Integer getDrinkingHabitsId() {
        return this.drinkingHabitsId;
    }

    public final void setDrinkingHabitsId(Integer num) {
        this.drinkingHabitsId = num;
    }

    public String getWcoid() {
        return wcoid;
    }

    public void setWcoid(String wcoid) {
        this.wcoid = wcoid;
    }

    public String getUser_photo_request() {
        return user_photo_request;
    }

    public void setUser_photo_request(String user_photo_request) {
        this.user_photo_request = user_photo_request;
    }

    public String getUser_intrest_request() {
        return user_intrest_request;
    }

    public void setUser_intrest_request(String user_intrest_request) {
        this.user_intrest_request = user_intrest_request;
    }

    /**
     * The class is static, so it can be created without an outer profile, which lets Gson build it
     * directly from the "filter_details" object. Several keys, such as marital_status_id and
     * dosham_id, repeat outer-class keys. This causes no clash, because Gson resolves keys per
     * class. Only the Java names carry the Partner suffix.
     */
    public static final class FilterDetails {

        /**
         * The age bounds are Strings stored as sent. Nothing checks that age_from is at most
         * age_to or that either is numeric. For example, "21" and "28" are kept as text, and a
         * caller comparing them must parse first.
         */
        @Expose
        @SerializedName("age_from")
        private String ageFromPartner;
        @Expose
        @SerializedName("age_to")
        private String ageToPartner;

        @Expose
        @SerializedName("age_id_from")
        private String ageIdFromPartner;

        @Expose
        @SerializedName("age_id_to")
        private String ageIdToPartner;

        @Expose
        @SerializedName("marital_status_id")
        private String maritalstatusIdPartner;

        @Expose
        @SerializedName("marital_status")
        private String maritalstatusPartner;

        @Expose
        @SerializedName("dosham_id")
        private String doshamIdPartner;

        @Expose
        @SerializedName("dosham")
        private String doshamPartner;

        /**
         * The key here is "qualification_grouping_id", which differs from the outer
         * "qualification_group_id". Reusing the outer string here would leave this field null for
         * JSON that uses the longer key.
         */
        @Expose
        @SerializedName("qualification_grouping_id")
        private String qualificationGroupingIdPartner;

        @Expose
        @SerializedName("qualification_grouping")
        private String qualificationGroupingPartner;

        @Expose
        @SerializedName("disability_id")
        private String disabilityIdPartner;

        @Expose
        @SerializedName("disability")
        private String disabilityPartner;

        @Expose
        @SerializedName("employed_in_id")
        private String employedInIdPartner;

        @Expose
        @SerializedName("employed_in")
        private String employedInPartner;

        /**
         * The partner location ids and names come in text and id pairs, one per level: country,
         * state and district. Each is filled from its own key, and nothing checks that they agree.
         */
        @Expose
        @SerializedName("country_id")
        private String countryIdPartner;
        @Expose
        @SerializedName("country")
        private String countryPartner;
        @Expose
        @SerializedName("state_id")
        private String stateIdPartner;
        @Expose
        @SerializedName("state")
        private String statePartner;
        @Expose
        @SerializedName("district_id")
        private String districtIdPartner;
        @Expose
        @SerializedName("district")
        private String districtPartner;

        @Expose
        @SerializedName("having_dosham_id")
        private String havingDoshamIdPartner;
        @Expose
        @SerializedName("having_dosham")
        private String havingDoshamPartner;


        /**
         * The getters return the stored value or null when the key was absent, with no default
         * applied.
         */
        public final String getAgeFromPartner() {
            return this.ageFromPartner;
        }

        public final String getAgeToPartner() {
            return this.ageToPartner;
        }

        public final String getAgeIdFromPartner() {
            return this.ageIdFromPartner;
        }

        public final String getAgeIdToPartner() {
            return this.ageIdToPartner;
        }

        public final String getMaritalstatusIdPartner() {
            return this.maritalstatusIdPartner;
        }

        public final String getMaritalstatusPartner() {
            return this.maritalstatusPartner;
        }

        public final String getDoshamIdPartner() {
            return this.doshamIdPartner;
        }

        public final String getDoshamPartner() {
            return this.doshamPartner;
        }

        public final String getQualificationGroupingIdPartner() {
            return this.qualificationGroupingIdPartner;
        }

        public final String getQualificationGroupingPartner() {
            return this.qualificationGroupingPartner;
        }

        public final String getDisabilityIdPartner() {
            return this.disabilityIdPartner;
        }

        public final String getDisabilityPartner() {
            return this.disabilityPartner;
        }

        public final String getEmployedInIdPartner() {
            return this.employedInIdPartner;
        }

        public final String getEmployedInPartner() {
            return this.employedInPartner;
        }

        public final String getCountryIdPartner() {
            return this.countryIdPartner;
        }

        public final String getCountryPartner() {
            return this.countryPartner;
        }

        public final String getStateIdPartner() {
            return this.stateIdPartner;
        }

        public final String getStatePartner() {
            return this.statePartner;
        }

        public final String getDistrictIdPartner() {
            return this.districtIdPartner;
        }

        public final String getDistrictPartner() {
            return this.districtPartner;
        }

        public void setAgeFromPartner(String str) {
            this.ageFromPartner = str;
        }

        public void setAgeToPartner(String str) {
            this.ageToPartner = str;
        }

        public void setAgeIdFromPartner(String str) {
            this.ageIdFromPartner = str;
        }

        public void setAgeIdToPartner(String str) {
            this.ageIdToPartner = str;
        }

        public final void setMaritalstatusIdPartner(String str) {
            this.maritalstatusIdPartner = str;
        }

        public final void setMaritalstatusPartner(String str) {
            this.maritalstatusPartner = str;
        }


        public final void setDoshamIdPartner(String str) {
            this.doshamIdPartner = str;
        }

        public final void setDoshamPartner(String str) {
            this.doshamPartner = str;
        }

        public final void setQualificationGroupingIdPartner(String str) {
            this.qualificationGroupingIdPartner = str;
        }

        public final void setQualificationGroupingPartner(String str) {
            this.qualificationGroupingPartner = str;
        }

        public final void setDisabilityIdPartner(String str) {
            this.disabilityIdPartner = str;
        }

        public final void setDisabilityPartner(String str) {
            this.disabilityPartner = str;
        }

        public final void setEmployedInIdPartner(String str) {
            this.employedInIdPartner = str;
        }

        public final void setEmployedInPartner(String str) {
            this.employedInPartner = str;
        }

        public final void setCountryIdPartner(String str) {
            this.countryIdPartner = str;
        }

        public final void setCountryPartner(String str) {
            this.countryPartner = str;
        }

        public final void setStateIdPartner(String str) {
            this.stateIdPartner = str;
        }

        public final void setStatePartner(String str) {
            this.statePartner = str;
        }

        public final void setDistrictIdPartner(String str) {
            this.districtIdPartner = str;
        }

        public final void setDistrictPartner(String str) {
            this.districtPartner = str;
        }

        /**
         * This returns the same field that the JSON key "having_dosham_id" fills. Because this
         * class has its own key mapping, it is a different value from the outer class's
         * havingDoshamId.
         */
        public final String getHavingDoshamIdPartner() {
            return havingDoshamIdPartner;
        }

        public final void setHavingDoshamIdPartner(String havingDoshamIdPartner) {
            this.havingDoshamIdPartner = havingDoshamIdPartner;
        }

        public final String getHavingDoshamPartner() {
            return havingDoshamPartner;
        }

        public final void setHavingDoshamPartner(String havingDoshamPartner) {
            this.havingDoshamPartner = havingDoshamPartner;
        }
    }


}
