/*
 * Keeps the app's local SQLite store: 27 tables are created on first open. Product, filter, brand,
 * state and city tables are filled from beans that callers pass in, and customer, session,
 * feedback, calculator and fleet records are captured on the device. Insert methods open the
 * writable database, write one row, close it and, where they return anything, return SQLite's
 * rowid or -1. Read methods run a SELECT, copy each row into a new bean and return the list. The
 * offline tables all carry customer_id, with methods to re-key, test for, update and delete rows
 * per customer, and any version change drops and rebuilds every table.
 */
package com.dortevel.bridgesmart.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortevel.bridgesmart.bean.City;
import com.dortevel.bridgesmart.bean.CityResponses.CityDatum;
import com.dortevel.bridgesmart.bean.State;
import com.dortevel.bridgesmart.bean.StateResponses.StateDatum;
import com.dortevel.bridgesmart.bean.brand.Listingbrand;
import com.dortevel.bridgesmart.bean.brand.Pattern;
import com.dortevel.bridgesmart.bean.launch.DetailStep1;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep4;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep5;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep6;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep7;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep4;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep5;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep6;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep7;
import com.dortevel.bridgesmart.bean.launch.SubcategoryStep2;
import com.dortevel.bridgesmart.bean.offlineSaveAddCustomerData.OfflineAddCustomerData;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveCalculatorsData;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveFleetInfo;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveLogFeedback;
import com.dortevel.bridgesmart.bean.offlinesavesession.OfflineSaveSession;
import com.dortevel.bridgesmart.bean.productlistdata.AppChart;
import com.dortevel.bridgesmart.bean.productlistdata.AvailableTyre;
import com.dortevel.bridgesmart.bean.productlistdata.Benefit;
import com.dortevel.bridgesmart.bean.productlistdata.CategoriesFilter;
import com.dortevel.bridgesmart.bean.productlistdata.Feature;
import com.dortevel.bridgesmart.bean.productlistdata.Listing;
import com.dortevel.bridgesmart.bean.productlistdata.ProductImage;
import com.dortevel.bridgesmart.bean.productlistdata.Technicaldata;
import com.dortevel.bridgesmart.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, which opens the file lazily: the first getWritableDatabase or
 * getReadableDatabase call runs onCreate on a fresh file, or onUpgrade on an older version. Every
 * insert and both clear methods close the connection when done, so the next call reopens it. Read,
 * update, existence and delete methods leave it open.
 */
public class BridgeSmartDatabaseHandler extends SQLiteOpenHelper {
    /**
     * Stored in the database file. Raising it makes the next open call onUpgrade, which drops all
     * 27 tables and recreates them, so every cached and every offline-captured row on that device
     * is lost.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * File name inside the app's database directory; a different name would start an empty
     * database and leave the old file where it is.
     */
    private static final String DATABASE_NAME = "selfBridgeSmartManagr.db";
    /**
     * The table-name strings below are the SQL identifiers that onCreate writes into the file and
     * that every statement uses verbatim. Changing one without a version bump makes statements
     * address a table that installed databases do not have.
     */
    private static final String TABLE_LISTING = "listing";
    /**
     * This exact string is the stored name of the category filter table; insertCategoriesFilter,
     * getCategoriesFilters, clearProductTables and onUpgrade reach it only through this constant.
     */
    private static final String TABLE_CATEGORY_FILTER = "categroryfilter";
    private static final String TABLE_FEATURE = "feature";
    private static final String TABLE_BENEFIT = "benefit";
    private static final String TABLE_APP_CHART = "app_chart";
    private static final String TABLE_AVAILABLE_TYRE = "availabletyre";
    private static final String TABLE_TECHNICAL_DATA = "technicaldata";
    private static final String TABLE_PRODUCT_IMAGES = "product_images";
    /**
     * Steps four, five and seven each get a pair of tables: a filterdatum table of id, name,
     * description and level rows, and a filtenname table of id, filter group id and name rows.
     */
    private static final String TABLE_Filterdatumstepfour = "filterdatumstepfour";
    private static final String TABLE_Filtennamestepfour = "filtennamestepfour";
    private static final String TABLE_Filterdatumstepfive = "filterdatumstepfive";
    private static final String TABLE_Filtennamestepfive = "filtennamestepfive";
    /**
     * Step six uses this unsuffixed pair: insertFilterDataStep6, insertFilterNameStep6 and
     * getFilterNameStep6s read and write filterdatum and filtername.
     */
    private static final String TABLE_Filterdatum = "filterdatum";
    private static final String TABLE_Filtername = "filtername";
    private static final String TABLE_Filterdatumstepseven = "filterdatumstepseven";
    private static final String TABLE_Filtennamestepseven = "filtennamestepseven";
    /**
     * Detail and subcategory share one layout of text id, name and image; insertDetail fills the
     * detail table with DetailStep1 beans and insertSubcategory fills the subcategory table with
     * SubcategoryStep2 beans.
     */
    private static final String TABLE_Detail = "detail";
    private static final String TABLE_Subcategory = "subcategory";
    /**
     * The offline tables hold records captured on the device, and each has a customer_id column.
     * Only addCustomerOffline and offlineSaveFleetInfo make customer_id the primary key; the
     * feedback, session and calculator tables accept any number of rows per customer.
     */
    private static final String AddCustomerOffline = "addCustomerOffline";
    private static final String offlineLogFeedback = "offlineLogFeedback";
    /**
     * State and city lists; cityTable rows point to a state through state_id, which
     * getCitiesByState filters on.
     */
    private static final String stateTable = "stateTable";
    private static final String cityTable = "cityTable";
    private static final String Brandlisting = "Brandlisting";
    /**
     * The identifier Pattern is both this table-name string and the imported bean class. In
     * expressions, such as the SELECT in getPatterns and the insert in insertPattern, it means
     * this string. In type positions, such as List<Pattern> and new Pattern(), it means the class.
     * Renaming the field means editing those expression uses too.
     */
    private static final String Pattern = "Pattern";
    private static final String offlineSaveSession = "offlineSaveSession";
    private static final String offlineSaveCalculatorsData = "offlineSaveCalculatorsData";
    private static final String offlineSaveFleetInfo = "offlineSaveFleetInfo";

    //  All the keys are used from here
    private static final String KEY_CITYID = "city_id";
    /**
     * stateTable and cityTable both name their state column state_id through this constant.
     * addCustomerOffline has a separate StateId column under KEY_STATE_ID, so the two constants
     * are not interchangeable.
     */
    private static final String KEY_STATEID = "state_id";
    private static final String KEY_CITYNAME = "city_name";
    /**
     * Names an INTEGER column in both stateTable and cityTable. getStates reads it with getString,
     * which yields the text form, so 1 becomes "1".
     */
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_STATENAME = "state_name";


    /**
     * customer_id is the one column that every offline table has; the update, has and delete
     * methods all filter on it.
     */
    private static final String KEY_CUSTOMER_ID = "customer_id";
    private static final String KEY_CUSTOMERNAME = "customerName";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_CITY_NAME = "cityName";
    private static final String KEY_CUSTOMER_EMAIL = "customerEmail";
    /**
     * The sellerid column of addCustomerOffline. getAddCustomers copies it into
     * setSalesExecutiveId, while the other offline tables store the same role under
     * sales_executive_id.
     */
    private static final String KEY_SELLER_ID = "sellerid";
    private static final String KEY_COMPANY_NAME = "companyName";
    /**
     * cityId belongs to addCustomerOffline only; the city table's own id column is city_id, under
     * KEY_CITYID. Using one in place of the other names a column the target table lacks.
     */
    private static final String KEY_CITY_ID = "cityId";
    private static final String KEY_STATE_ID = "StateId";

    /**
     * sales_executive_id, session_id and data_json recur across the session, feedback, calculator
     * and fleet tables, so one constant addresses the column in each.
     */
    private static final String KEY_SALES_EXECUTIVE_ID = "sales_executive_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_LOG_FEEDBACK = "logFeedback";
    private static final String KEY_DATA_JSON = "data_json";
    /**
     * calculator_id exists only in offlineSaveCalculatorsData; together with customer_id it forms
     * the match in updateCalculatorsData.
     */
    private static final String KEY_CALCULATOR_ID = "calculator_id";

    /**
     * Columns of offlineSaveFleetInfo, all TEXT. getFleetInfos and getFleetInfoByCustomer copy the
     * totalNoOfWheels column into setTotalNoOfVehicles.
     */
    private static final String KEY_TOTAL_NO_OF_WHEELS = "totalNoOfWheels";
    private static final String KEY_AVG_TYRE_DEMAND = "avgTyreDemand";
    private static final String KEY_NO_RADIAL = "noRadial";
    private static final String KEY_NO_BIAS = "noBias";
    private static final String KEY_CURRENT_TYRE_SIZE = "currentTyreSize";
    private static final String KEY_BRAND_IN_USE = "brandInUse";
    private static final String KEY_VISITING_CARD_IMAGE_URL = "customerVisitingCardImageUrl";
    private static final String KEY_FLEET_ID = "fleetId";

    /**
     * The name column of the detail and subcategory tables. KEY_BNAME and KEY_FILTER_NAME carry
     * the same text for their own tables.
     */
    private static final String KEY_NAME = "name";

    /**
     * Several constants share the texts "id", "image" and "product_id" because each child table
     * has its own columns with those names. Each insert and read picks the constant named for its
     * table, though any of them would address the same column.
     */
    private static final String KEY_IMAGE_ID = "id";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_IMAGE_PRODUCT_ID = "product_id";

    private static final String KEY_TYRE_ID = "id";
    private static final String KEY_TYRE_SIZE = "size";
    private static final String KEY_TYRE_PRODUCT_ID = "product_id";

    private static final String KEY_CHART_ID = "id";
    private static final String KEY_CHART_IMAGE = "image";
    private static final String KEY_CHART_PRODUCT_ID = "product_id";

    /**
     * Primary key of the Pattern table, stored as TEXT, so insertPattern with a pattern_id that is
     * already present returns -1.
     */
    private static final String KEY_Pattern_id = "pattern_id";
    private static final String KEY_PATTERN_NAME = "pname";
    /**
     * KEY_PATTERN_BRAND_ID names the bid column of the Pattern table, which holds the id of the
     * brand the pattern belongs to.
     */
    private static final String KEY_PATTERN_BRAND_ID = "bid";

    /**
     * Primary key of Brandlisting. A repeated brand id makes insertListingBrand return -1 and
     * leaves the first name in place.
     */
    private static final String KEY_Brand_id = "brand_id";
    private static final String KEY_BNAME = "name";

    private static final String KEY_BENEFIT_ID = "id";
    private static final String KEY_BENEFIT = "benefit";
    private static final String KEY_BENEFIT_PRODUCT_ID = "product_id";

    private static final String KEY_CATEGORY_ID = "id";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_CATEGORY_PRODUCT_ID = "product_id";

    /**
     * Columns of the listing table. All but product_id are TEXT, so price and quantity come back
     * from getListings as strings.
     */
    private static final String KEY_LISTING_MODEL = "model";
    private static final String KEY_LISTING_QUANTITY = "quantity";
    private static final String KEY_LISTING_IMAGE = "image";
    private static final String KEY_LISTING_MANUFACTURER_ID = "manufacturer_id";
    private static final String KEY_LISTING_PRICE = "price";
    private static final String KEY_LISTING_CURRENCY = "currency";
    private static final String KEY_LISTING_PRODUCT_NAME = "product_name";
    private static final String KEY_LISTING_PRODUCT_DESCRIPTION = "product_description";
    private static final String KEY_LISTING_PRODUCT_PDF = "product_PDF";
    private static final String KEY_LISTING_PRODUCT_ID = "product_id";

    private static final String KEY_FEATURE_ID = "id";
    private static final String KEY_FEATURE_BENEFIT = "benefit";
    private static final String KEY_FEATURE_IMAGE = "image";
    private static final String KEY_FEATURE_DESCRIPTION = "description";
    private static final String KEY_FEATURE_PRODUCT_ID = "product_id";


    private static final String KEY_TECHNICAL_SIZE = "size";
    private static final String KEY_TECHNICAL_LOAD_INDEX = "load_index";
    private static final String KEY_TECHNICAL_SPEED_SYMBOL = "speed_symbol";
    private static final String KEY_TECHNICAL_OTD = "otd";
    private static final String KEY_TECHNICAL_STANDARD_INFLATON_PRESSURE = "standard_inflaton_pressure";
    private static final String KEY_TECHNICAL_PRODUCT_ID = "product_id";

    /**
     * These filter constants serve the filter tables of all steps, four to seven. KEY_FILTER_ID
     * and KEY_FILTER_NAME also address the id and name columns of the subcategory table.
     */
    private static final String KEY_FILTER_ID = "id";
    private static final String KEY_FILTER_NAME = "name";
    /**
     * description and level exist only in the filterdatum tables; the filtenname tables lack them.
     */
    private static final String KEY_FILTER_DESCRIPTION = "description";
    private static final String KEY_level_filterdatum = "level";


    /**
     * KEY_FILTER_NAME_NAME has the same text, "name", as KEY_FILTER_NAME, which the CREATE
     * statements use for these tables. Reads and writes go through this constant, so the two must
     * stay equal.
     */
    private static final String KEY_FILTER_NAME_ID = "id";
    private static final String KEY_FILTER_NAME_NAME = "name";
    /**
     * Links a filtenname row to its group. It is stored and read as TEXT, and nothing here checks
     * that the group exists.
     */
    private static final String KEY_FILTER_GROUP_ID = "filter_group_id";

    /**
     * Only records the file name and version. No file is opened until a database getter is first
     * called, which is when onCreate or onUpgrade runs.
     */
    public BridgeSmartDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the file has no schema yet. It builds 27 CREATE TABLE strings from the
     * constants and executes them in order. SQLiteOpenHelper runs this call inside a transaction,
     * so a failing statement leaves no partial schema committed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // product_id is INTEGER PRIMARY KEY, an alias for the rowid. A second insert with the same
        // product_id fails and insertListing returns -1, and a null product_id would be replaced
        // by the next free rowid.
        String CREATE_LISTING_TABLE = "CREATE TABLE " + TABLE_LISTING + " ("
                + KEY_LISTING_PRODUCT_ID + " INTEGER PRIMARY KEY,"
                + KEY_LISTING_MODEL + " TEXT,"
                + KEY_LISTING_QUANTITY + " TEXT,"
                + KEY_LISTING_IMAGE + " TEXT,"
                + KEY_LISTING_MANUFACTURER_ID + " TEXT,"
                + KEY_LISTING_PRICE + " TEXT,"
                + KEY_LISTING_CURRENCY + " TEXT,"
                + KEY_LISTING_PRODUCT_NAME + " TEXT,"
                + KEY_LISTING_PRODUCT_DESCRIPTION + " TEXT,"
                + KEY_LISTING_PRODUCT_PDF + " TEXT" + ")";
        // The category filter, feature, benefit, available tyre, product image and app chart
        // tables have no primary key. Each keeps its own id column plus a TEXT product_id that
        // groups rows by product, so inserting the same bean twice stores two rows.
        String CREATE_CATEGORY_FILTER_TABLE = "CREATE TABLE " + TABLE_CATEGORY_FILTER + " ("
                + KEY_CATEGORY_ID + " INTEGER,"
                + KEY_FILTER + " TEXT,"
                + KEY_CATEGORY_PRODUCT_ID + " TEXT" + ")";
        String CREATE_FEATURE_TABLE = "CREATE TABLE " + TABLE_FEATURE + " ("
                + KEY_FEATURE_ID + " INTEGER,"
                + KEY_FEATURE_BENEFIT + " TEXT,"
                + KEY_FEATURE_IMAGE + " TEXT,"
                + KEY_FEATURE_DESCRIPTION + " TEXT,"
                + KEY_FEATURE_PRODUCT_ID + " TEXT" + ")";
        String CREATE_BENEFIT_TABLE = "CREATE TABLE " + TABLE_BENEFIT + " ("
                + KEY_BENEFIT_ID + " INTEGER,"
                + KEY_BENEFIT + " TEXT,"
                + KEY_BENEFIT_PRODUCT_ID + " TEXT" + ")";
        String CREATE_AVAILABLE_TYRE_TABLE = "CREATE TABLE " + TABLE_AVAILABLE_TYRE + " ("
                + KEY_TYRE_ID + " INTEGER,"
                + KEY_TYRE_SIZE + " TEXT,"
                + KEY_TYRE_PRODUCT_ID + " TEXT" + ")";
        // Unlike the other child tables this one has no id column, so rows can only be found by
        // product_id, and repeated inserts add duplicates.
        String CREATE_TECHNICAL_DATA_TABLE = "CREATE TABLE " + TABLE_TECHNICAL_DATA + " ("
                + KEY_TECHNICAL_SIZE + " TEXT,"
                + KEY_TECHNICAL_LOAD_INDEX + " TEXT,"
                + KEY_TECHNICAL_SPEED_SYMBOL + " TEXT,"
                + KEY_TECHNICAL_OTD + " TEXT,"
                + KEY_TECHNICAL_STANDARD_INFLATON_PRESSURE + " TEXT,"
                + KEY_TECHNICAL_PRODUCT_ID + " TEXT" + ")";
        String CREATE_PRODUCT_IMAGES_TABLE = "CREATE TABLE " + TABLE_PRODUCT_IMAGES + " ("
                + KEY_IMAGE_ID + " INTEGER,"
                + KEY_IMAGE + " TEXT,"
                + KEY_IMAGE_PRODUCT_ID + " TEXT" + ")";
        String CREATE_APP_CHART_TABLE = "CREATE TABLE " + TABLE_APP_CHART + " ("
                + KEY_CHART_ID + " INTEGER,"
                + KEY_CHART_IMAGE + " TEXT,"
                + KEY_CHART_PRODUCT_ID + " TEXT" + ")";
        // Each filterdatum table keys on id as INTEGER PRIMARY KEY, so the four insertFilterData
        // methods fail on a repeated id; only the step-six and step-seven versions report it as
        // -1.
        String CREATE_Filterdatumstepfour_TABLE = "CREATE TABLE " + TABLE_Filterdatumstepfour + " ("
                + KEY_FILTER_ID + " INTEGER PRIMARY KEY,  "
                + KEY_FILTER_NAME + " TEXT,"
                + KEY_FILTER_DESCRIPTION + " TEXT,"
                + KEY_level_filterdatum + " TEXT" + ")";
        // A filtenname row holds id, filter group id and name, and id is again the primary key. No
        // foreign key ties filter_group_id to a filterdatum row.
        String CREATE_Filtennamestepfour_TABLE = "CREATE TABLE " + TABLE_Filtennamestepfour + " ("
                + KEY_FILTER_NAME_ID + " INTEGER PRIMARY KEY,  "
                + KEY_FILTER_GROUP_ID + " TEXT,"
                + KEY_FILTER_NAME + " TEXT" + ")";
        String CREATE_Filterdatumstepfive_TABLE = "CREATE TABLE " + TABLE_Filterdatumstepfive + " ("
                + KEY_FILTER_ID + " INTEGER PRIMARY KEY,  "
                + KEY_FILTER_NAME + " TEXT,"
                + KEY_FILTER_DESCRIPTION + " TEXT,"
                + KEY_level_filterdatum + " TEXT" + ")";
        String CREATE_Filtennamestepfive_TABLE = "CREATE TABLE " + TABLE_Filtennamestepfive + " ("
                + KEY_FILTER_NAME_ID + " INTEGER PRIMARY KEY,  "
                + KEY_FILTER_GROUP_ID + " TEXT,"
                + KEY_FILTER_NAME + " TEXT" + ")";
        String CREATE_Filterdatum_TABLE = "CREATE TABLE " + TABLE_Filterdatum + " ("
                + KEY_FILTER_ID + " INTEGER PRIMARY KEY,  "
                + KEY_FILTER_NAME + " TEXT,"
                + KEY_FILTER_DESCRIPTION + " TEXT,"
                + KEY_level_filterdatum + " TEXT" + ")";
        String CREATE_Filtername_TABLE = "CREATE TABLE " + TABLE_Filtername + " ("
                + KEY_FILTER_NAME_ID + " INTEGER PRIMARY KEY,  "
                + KEY_FILTER_GROUP_ID + " TEXT,"
                + KEY_FILTER_NAME + " TEXT" + ")";
        String CREATE_Filterdatumstepseven_TABLE = "CREATE TABLE " + TABLE_Filterdatumstepseven + " ("
                + KEY_FILTER_ID + " INTEGER PRIMARY KEY,  "
                + KEY_FILTER_NAME + " TEXT,"
                + KEY_FILTER_DESCRIPTION + " TEXT,"
                + KEY_level_filterdatum + " TEXT" + ")";
        String CREATE_Filtennamestepseven_TABLE = "CREATE TABLE " + TABLE_Filtennamestepseven + " ("
                + KEY_FILTER_NAME_ID + " INTEGER PRIMARY KEY,  "
                + KEY_FILTER_GROUP_ID + " TEXT,"
                + KEY_FILTER_NAME + " TEXT" + ")";
        // id is TEXT PRIMARY KEY, so uniqueness is on the text form. getDetails later parses it
        // with Integer.parseInt, and a stored id that is not a decimal integer makes that read
        // throw NumberFormatException.
        String CREATE_Detail_TABLE = "CREATE TABLE " + TABLE_Detail + " ("
                + KEY_IMAGE_ID + " TEXT PRIMARY KEY,  "
                + KEY_NAME + " TEXT,"
                + KEY_IMAGE + " TEXT" + ")";
        // Same layout as the detail table. insertSubcategory writes it through KEY_FILTER_ID and
        // KEY_FILTER_NAME, which hold the same strings "id" and "name" as KEY_IMAGE_ID and
        // KEY_NAME used here. Those constants must keep equal values or the insert names columns
        // this table lacks.
        String CREATE_Subcategory_TABLE = "CREATE TABLE " + TABLE_Subcategory + " ("
                + KEY_IMAGE_ID + " TEXT PRIMARY KEY,  "
                + KEY_NAME + " TEXT,"
                + KEY_IMAGE + " TEXT" + ")";
        // customer_id is the primary key, so insertOfflineCustomer with an id already present
        // returns -1 and the stored customer stays unchanged.
        String CREATE_AddCustomerOffline_TABLE = "CREATE TABLE " + AddCustomerOffline + " ("
                + KEY_CUSTOMER_ID + " TEXT PRIMARY KEY,"
                + KEY_CUSTOMERNAME + " TEXT,"
                + KEY_PHONE_NUMBER + " TEXT,"
                + KEY_CITY_NAME + " TEXT,"
                + KEY_CUSTOMER_EMAIL + " TEXT,"
                + KEY_SELLER_ID + " TEXT,"
                + KEY_COMPANY_NAME + " TEXT,"
                + KEY_CITY_ID + " TEXT,"
                + KEY_STATE_ID + " TEXT" + ")";
        // No primary key: feedback rows for one customer accumulate, and getLogFeedbackByCustomer
        // returns all of them.
        String CREATE_offlineLogFeedback_TABLE = "CREATE TABLE " + offlineLogFeedback + " ("
                + KEY_CUSTOMER_ID + " TEXT,"
                + KEY_SALES_EXECUTIVE_ID + " TEXT,"
                + KEY_SESSION_ID + " TEXT,"
                + KEY_LOG_FEEDBACK + " TEXT" + ")";

        // Session rows have no key either. insertSession always appends, and whether a customer
        // already has a row is left to the caller, for example through hasSession.
        String CREATE_offlineSaveSession_TABLE = "CREATE TABLE " + offlineSaveSession + " ("
                + KEY_CUSTOMER_ID + " TEXT,"
                + KEY_SALES_EXECUTIVE_ID + " TEXT,"
                + KEY_SESSION_ID + " TEXT,"
                + KEY_DATA_JSON + " TEXT" + ")";
        // state_id is TEXT here but INTEGER in cityTable. getCitiesByState still matches because
        // SQLite converts the bound text to a number when comparing it with an INTEGER column.
        String CREATE_stateTable_TABLE = "CREATE TABLE " + stateTable + " ("
                + KEY_STATEID + " TEXT,"
                + KEY_STATENAME + " TEXT,"
                + KEY_ACTIVE + " INTEGER" + ")";
        // INTEGER affinity means a numeric text id such as "7" is stored as the integer 7, and
        // getString reads it back as "7".
        String CREATE_cityTable_TABLE = "CREATE TABLE " + cityTable + " ("
                + KEY_STATEID + " INTEGER,"
                + KEY_CITYID + " INTEGER,"
                + KEY_CITYNAME + " TEXT,"
                + KEY_ACTIVE + " INTEGER" + ")";
        // Brand ids are TEXT primary keys. Patterns refer to a brand through their bid column,
        // which nothing here checks against this table.
        String CREATE_Brandlisting_TABLE = "CREATE TABLE " + Brandlisting + " ("
                + KEY_Brand_id + " TEXT PRIMARY KEY,"
                + KEY_BNAME + " TEXT" + ")";
        String CREATE_Pattern_TABLE = "CREATE TABLE " + Pattern + " ("
                + KEY_Pattern_id + " TEXT PRIMARY KEY,"
                + KEY_PATTERN_BRAND_ID + " TEXT,"
                + KEY_PATTERN_NAME + " TEXT" + ")";
        // customer_id is the primary key, so a customer has at most one fleet row. insertFleetInfo
        // returns -1 for a second one.
        String CREATE_offlineSaveFleetInfo_TABLE = "CREATE TABLE " + offlineSaveFleetInfo + " (" +
                KEY_CUSTOMER_ID + " TEXT PRIMARY KEY,"
                + KEY_TOTAL_NO_OF_WHEELS + " TEXT,"
                + KEY_AVG_TYRE_DEMAND + " TEXT,"
                + KEY_NO_RADIAL + " TEXT,"
                + KEY_NO_BIAS + " TEXT,"
                + KEY_CURRENT_TYRE_SIZE + " TEXT,"
                + KEY_BRAND_IN_USE + " TEXT,"
                + KEY_VISITING_CARD_IMAGE_URL + " TEXT,"
                + KEY_FLEET_ID + " TEXT,"
                + KEY_SALES_EXECUTIVE_ID + " TEXT"
                + ")";

        // Calculator rows have no key. One customer can have several, told apart by calculator_id,
        // which updateCalculatorsData relies on.
        String CREATE_offlineSaveCalculatorsData_TABLE = "CREATE TABLE " + offlineSaveCalculatorsData + " ("
                + KEY_CUSTOMER_ID + " TEXT,"
                + KEY_SALES_EXECUTIVE_ID + " TEXT,"
                + KEY_SESSION_ID + " TEXT,"
                + KEY_DATA_JSON + " TEXT,"
                + KEY_CALCULATOR_ID + " TEXT" + ")";
        // No statement declares a foreign key, so the order does not matter. Each CREATE fails if
        // its table already exists, which is why onUpgrade drops every table before calling
        // onCreate.
        db.execSQL(CREATE_LISTING_TABLE);
        db.execSQL(CREATE_CATEGORY_FILTER_TABLE);
        db.execSQL(CREATE_FEATURE_TABLE);
        db.execSQL(CREATE_BENEFIT_TABLE);
        db.execSQL(CREATE_AVAILABLE_TYRE_TABLE);
        db.execSQL(CREATE_TECHNICAL_DATA_TABLE);
        db.execSQL(CREATE_PRODUCT_IMAGES_TABLE);
        db.execSQL(CREATE_APP_CHART_TABLE);
        db.execSQL(CREATE_Filterdatumstepfour_TABLE);
        db.execSQL(CREATE_Filtennamestepfour_TABLE);
        db.execSQL(CREATE_Filterdatumstepfive_TABLE);
        db.execSQL(CREATE_Filtennamestepfive_TABLE);
        db.execSQL(CREATE_Filterdatum_TABLE);
        db.execSQL(CREATE_Filtername_TABLE);
        db.execSQL(CREATE_Filterdatumstepseven_TABLE);
        db.execSQL(CREATE_Filtennamestepseven_TABLE);
        db.execSQL(CREATE_Detail_TABLE);
        db.execSQL(CREATE_Subcategory_TABLE);
        db.execSQL(CREATE_AddCustomerOffline_TABLE);
        db.execSQL(CREATE_offlineLogFeedback_TABLE);
        db.execSQL(CREATE_stateTable_TABLE);
        db.execSQL(CREATE_cityTable_TABLE);
        db.execSQL(CREATE_Brandlisting_TABLE);
        db.execSQL(CREATE_Pattern_TABLE);
        db.execSQL(CREATE_offlineSaveSession_TABLE);
        db.execSQL(CREATE_offlineSaveFleetInfo_TABLE);
        db.execSQL(CREATE_offlineSaveCalculatorsData_TABLE);
    }

    /**
     * Ignores oldVersion and newVersion: whatever the step, it drops all 27 tables and calls
     * onCreate. The upgrade keeps no data, including the offline customer, session and fleet rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + AddCustomerOffline);
        db.execSQL("DROP TABLE IF EXISTS " + stateTable);
        db.execSQL("DROP TABLE IF EXISTS " + cityTable);
        db.execSQL("DROP TABLE IF EXISTS " + offlineLogFeedback);
        db.execSQL("DROP TABLE IF EXISTS " + Brandlisting);
        db.execSQL("DROP TABLE IF EXISTS " + Pattern);


        // IF EXISTS lets each drop run even when the table is missing from the file, so the list
        // can name tables that the installed schema never had.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_FILTER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEATURE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BENEFIT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AVAILABLE_TYRE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECHNICAL_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_CHART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Filterdatumstepfour);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Filtennamestepfour);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Filterdatumstepfive);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Filtennamestepfive);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Filterdatum);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Filtername);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Filterdatumstepseven);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Filtennamestepseven);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Detail);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Subcategory);
        db.execSQL("DROP TABLE IF EXISTS " + offlineSaveSession);
        db.execSQL("DROP TABLE IF EXISTS " + offlineSaveFleetInfo);
        db.execSQL("DROP TABLE IF EXISTS " + offlineSaveCalculatorsData);
        // Create tables again
        onCreate(db);
    }

    /**
     * Writes one app chart row for a product. Like the other single-row inserts, it opens the
     * writable database, fills ContentValues keyed by this table's constants, inserts, closes and
     * returns the new rowid or -1.
     */
    public long insertAppChart(AppChart appChart) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CHART_ID, appChart.getId());
        values.put(KEY_CHART_IMAGE, appChart.getImage());
        values.put(KEY_CHART_PRODUCT_ID, appChart.getProductId());
        // SQLiteDatabase.insert catches SQL errors, including constraint violations, and returns
        // -1 instead of throwing. This table has no constraint, so -1 here can only come from a
        // lower-level failure.
        long result = db.insert(TABLE_APP_CHART, null, values);
        Log.info("productAppChart", "inserted" + values);
        // Closing here is why each insert call reopens the database through getWritableDatabase; a
        // caller storing a list pays one open and close per row.
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Stores one tyre size for a product. Duplicates are kept, since the table has no key.
     */
    public long insertAvailableTyre(AvailableTyre availableTyre) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TYRE_ID, availableTyre.getId());
        values.put(KEY_TYRE_SIZE, availableTyre.getSize());
        values.put(KEY_TYRE_PRODUCT_ID, availableTyre.getProductId());
        long result = db.insert(TABLE_AVAILABLE_TYRE, null, values);
        Log.info("ProductAvailableTyre", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Stores one benefit text for a product; getBenefits reads it back by the same product id.
     */
    public long insertBenefit(Benefit benefit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_BENEFIT_ID, benefit.getId());
        values.put(KEY_BENEFIT, benefit.getBenefit());
        values.put(KEY_BENEFIT_PRODUCT_ID, benefit.getProductId());
        long result = db.insert(TABLE_BENEFIT, null, values);
        Log.info("ProductBenefit", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Stores one filter entry with its product id; getCategoriesFilters returns these for every
     * product at once.
     */
    public long insertCategoriesFilter(CategoriesFilter categoriesFilter) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, categoriesFilter.getId());
        values.put(KEY_FILTER, categoriesFilter.getFilter());
        values.put(KEY_CATEGORY_PRODUCT_ID, categoriesFilter.getProductId());
        long result = db.insert(TABLE_CATEGORY_FILTER, null, values);
        Log.info("productCategory", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * feature.getDesc() goes into the description column, and getFeatures maps it back through
     * setDesc.
     */
    public long insertFeature(Feature feature) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FEATURE_ID, feature.getId());
        values.put(KEY_FEATURE_BENEFIT, feature.getBenefit());
        values.put(KEY_FEATURE_IMAGE, feature.getImage());
        values.put(KEY_FEATURE_DESCRIPTION, feature.getDesc());
        values.put(KEY_FEATURE_PRODUCT_ID, feature.getProductId());
        long result = db.insert(TABLE_FEATURE, null, values);
        Log.info("ProductFeature", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Writes the parent product row. The values are logged before the insert, so a logged row may
     * still fail; a repeated product_id is one -1 case, because product_id is the primary key.
     */
    public long insertListing(Listing listing) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LISTING_PRODUCT_ID, listing.getProductId());
        values.put(KEY_LISTING_MODEL, listing.getModel());
        values.put(KEY_LISTING_QUANTITY, listing.getQuantity());
        values.put(KEY_LISTING_IMAGE, listing.getImage());
        values.put(KEY_LISTING_MANUFACTURER_ID, listing.getManufacturerId());
        values.put(KEY_LISTING_PRICE, listing.getPrice());
        values.put(KEY_LISTING_CURRENCY, listing.getCurrency());
        values.put(KEY_LISTING_PRODUCT_NAME, listing.getProductName());
        values.put(KEY_LISTING_PRODUCT_DESCRIPTION, listing.getProductDescription());
        values.put(KEY_LISTING_PRODUCT_PDF, listing.getProductPdf());
        Log.info("ProductData", "inserted" + values);
        long result = db.insert(TABLE_LISTING, null, values);
        db.close(); // Closing database connection
        // Both branches return result. The only difference is the debug log, which is skipped when
        // the insert failed.
        if (result == -1) {
            return result;
        } else {
            Log.debug("ValueInserted", "value inserted");
        }
        return result;
    }

    /**
     * Stores one image reference for a product; getProductImages reads them back by product id.
     */
    public long insertProductImage(ProductImage productImage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_ID, productImage.getId());
        values.put(KEY_IMAGE, productImage.getImage());
        values.put(KEY_IMAGE_PRODUCT_ID, productImage.getProductId());
        long result = db.insert(TABLE_PRODUCT_IMAGES, null, values);
        Log.info("productImage", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Technical data carries no id value, so only the product id ties these rows to a listing.
     */
    public long insertTechnicalData(Technicaldata technicaldata) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TECHNICAL_SIZE, technicaldata.getSize());
        values.put(KEY_TECHNICAL_LOAD_INDEX, technicaldata.getLoadIndex());
        values.put(KEY_TECHNICAL_SPEED_SYMBOL, technicaldata.getSpeedSymbol());
        values.put(KEY_TECHNICAL_OTD, technicaldata.getOtd());
        values.put(KEY_TECHNICAL_STANDARD_INFLATON_PRESSURE, technicaldata.getStandardInflatonPressure());
        values.put(KEY_TECHNICAL_PRODUCT_ID, technicaldata.getProductId());
        long result = db.insert(TABLE_TECHNICAL_DATA, null, values);
        Log.info("ProductTechnicalData", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Returns the app charts of one product in the order SQLite yields them (there is no ORDER
     * BY), or an empty list when none match. The cursor is walked from moveToFirst until
     * moveToNext fails, with one bean built per row.
     */
    public List<AppChart> getAppCharts(String productId) {
        List<AppChart> list = new ArrayList<>();
        // The product id is bound through ? rather than concatenated. product_id has TEXT
        // affinity, so a numeric id written by insertAppChart is stored as text, and an argument
        // such as "12" matches it.
        String query = "SELECT  * FROM " + TABLE_APP_CHART + " WHERE " + KEY_CHART_PRODUCT_ID + "=?";
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        // rawQuery binds every argument as a string and rejects a null one with
        // IllegalArgumentException, so productId must not be null.
        Cursor cursor = db.rawQuery(query, new String[]{productId});
        if (cursor.moveToFirst()) {
            do {
                AppChart appChart = new AppChart();
                // The id column is read as text and then parsed. A null id gives null from
                // getString, Integer.parseInt then throws NumberFormatException, and the whole
                // list is lost.
                appChart.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CHART_ID))));
                appChart.setImage(cursor.getString(cursor.getColumnIndex(KEY_CHART_IMAGE)));
                // product_id is TEXT in the table but an int on the bean, so a stored "12" parses
                // to 12.
                appChart.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CHART_PRODUCT_ID))));
                list.add(appChart);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Tyre sizes of one product; id and product_id are parsed to int exactly as in getAppCharts,
     * and size stays a string.
     */
    public List<AvailableTyre> getAvailableTyres(String productId) {
        List<AvailableTyre> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_AVAILABLE_TYRE + " WHERE " + KEY_TYRE_PRODUCT_ID + "=?";
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{productId});
        if (cursor.moveToFirst()) {
            do {
                AvailableTyre availableTyre = new AvailableTyre();
                availableTyre.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_TYRE_ID))));
                availableTyre.setSize(cursor.getString(cursor.getColumnIndex(KEY_TYRE_SIZE)));
                availableTyre.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_TYRE_PRODUCT_ID))));
                list.add(availableTyre);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Benefits of one product, built with the same loop and parsing as getAppCharts.
     */
    public List<Benefit> getBenefits(String productId) {
        List<Benefit> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_BENEFIT + " WHERE " + KEY_BENEFIT_PRODUCT_ID + "=?";
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{productId});
        if (cursor.moveToFirst()) {
            do {
                Benefit benefit = new Benefit();
                benefit.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_BENEFIT_ID))));
                benefit.setBenefit(cursor.getString(cursor.getColumnIndex(KEY_BENEFIT)));
                benefit.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_BENEFIT_PRODUCT_ID))));
                list.add(benefit);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Takes no argument and returns the filters of every product, unlike the per-product getters.
     * The null selectionArgs fits a query with no placeholder.
     */
    public List<CategoriesFilter> getCategoriesFilters() {
        List<CategoriesFilter> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_CATEGORY_FILTER;
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                CategoriesFilter categoriesFilter = new CategoriesFilter();
                categoriesFilter.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID))));
                categoriesFilter.setFilter(cursor.getString(cursor.getColumnIndex(KEY_FILTER)));
                categoriesFilter.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_PRODUCT_ID))));
                list.add(categoriesFilter);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Reads every pattern row. All three columns are TEXT and copied as strings, so no parse step
     * can fail here.
     */
    public List<Pattern> getPatterns() {
        List<Pattern> list = new ArrayList<>();
        String query = "SELECT  * FROM " + Pattern;
        Log.debug("DatabaseHelper", query);
        Log.info("brandlistprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Pattern pattern = new Pattern();
                pattern.setPatternId(cursor.getString(cursor.getColumnIndex(KEY_Pattern_id)));
                pattern.setBid(cursor.getString(cursor.getColumnIndex(KEY_PATTERN_BRAND_ID)));
                pattern.setName(cursor.getString(cursor.getColumnIndex(KEY_PATTERN_NAME)));
                list.add(pattern);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Feature rows of one product. The description column fills setDesc, and id and product_id are
     * parsed to int as in getAppCharts.
     */
    public List<Feature> getFeatures(String productId) {
        List<Feature> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_FEATURE + " WHERE " + KEY_FEATURE_PRODUCT_ID + "=?";
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{productId});
        if (cursor.moveToFirst()) {
            do {
                Feature feature = new Feature();
                feature.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FEATURE_ID))));
                feature.setBenefit(cursor.getString(cursor.getColumnIndex(KEY_FEATURE_BENEFIT)));
                feature.setImage(cursor.getString(cursor.getColumnIndex(KEY_FEATURE_IMAGE)));
                feature.setDesc(cursor.getString(cursor.getColumnIndex(KEY_FEATURE_DESCRIPTION)));
                feature.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FEATURE_PRODUCT_ID))));
                list.add(feature);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Returns all states with id, name and active flag as strings; the INTEGER active column comes
     * back in text form, such as "1". The return type is ArrayList rather than List, as with
     * getCitiesByState.
     */
    public ArrayList<State> getStates() {
        ArrayList<State> list = new ArrayList<>();
        String query = "SELECT  * FROM " + stateTable;
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                State state = new State();
                state.setStateId(cursor.getString(cursor.getColumnIndex(KEY_STATEID)));
                state.setStateName(cursor.getString(cursor.getColumnIndex(KEY_STATENAME)));
                state.setActive(cursor.getString(cursor.getColumnIndex(KEY_ACTIVE)));
                list.add(state);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Every brand row. brand_id and name are both TEXT, so no parsing occurs.
     */
    public List<Listingbrand> getListingBrands() {
        List<Listingbrand> list = new ArrayList<>();
        String query = "SELECT  * FROM " + Brandlisting;
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Listingbrand listingbrand = new Listingbrand();
                listingbrand.setBrandId(cursor.getString(cursor.getColumnIndex(KEY_Brand_id)));
                listingbrand.setName(cursor.getString(cursor.getColumnIndex(KEY_BNAME)));
                list.add(listingbrand);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Images of one product. id and product_id are parsed, so a null in either column throws
     * NumberFormatException.
     */
    public List<ProductImage> getProductImages(String productId) {
        List<ProductImage> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_PRODUCT_IMAGES + " WHERE " + KEY_IMAGE_PRODUCT_ID + "=?";
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{productId});
        if (cursor.moveToFirst()) {
            do {
                ProductImage productImage = new ProductImage();
                productImage.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_ID))));
                productImage.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                productImage.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PRODUCT_ID))));
                list.add(productImage);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Only product_id is parsed. Size, load index, speed symbol, otd and inflation pressure stay
     * strings.
     */
    public List<Technicaldata> getTechnicalData(String productId) {
        List<Technicaldata> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_TECHNICAL_DATA + " WHERE " + KEY_TECHNICAL_PRODUCT_ID + "=?";
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{productId});
        if (cursor.moveToFirst()) {
            do {
                Technicaldata technicaldata = new Technicaldata();
                technicaldata.setSize(cursor.getString(cursor.getColumnIndex(KEY_TECHNICAL_SIZE)));
                technicaldata.setLoadIndex(cursor.getString(cursor.getColumnIndex(KEY_TECHNICAL_LOAD_INDEX)));
                technicaldata.setSpeedSymbol(cursor.getString(cursor.getColumnIndex(KEY_TECHNICAL_SPEED_SYMBOL)));
                technicaldata.setOtd(cursor.getString(cursor.getColumnIndex(KEY_TECHNICAL_OTD)));
                technicaldata.setStandardInflatonPressure(cursor.getString(cursor.getColumnIndex(KEY_TECHNICAL_STANDARD_INFLATON_PRESSURE)));
                technicaldata.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_TECHNICAL_PRODUCT_ID))));
                list.add(technicaldata);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Adds one city row. state_id and city_id have INTEGER affinity, so numeric text from the bean
     * is stored as integers. There is no key, so loading the same list twice doubles every city.
     */
    public long insertCity(CityDatum cityDatum) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CITYID, cityDatum.getCityId());
        values.put(KEY_STATEID, cityDatum.getStateId());
        values.put(KEY_CITYNAME, cityDatum.getCityName());
        values.put(KEY_ACTIVE, cityDatum.getActive());
        long result = db.insert(cityTable, null, values);
        Log.info("CityList", "inserted" + values);
        db.close();
        return result;
    }

    /**
     * Returns the cities of one state. state_id has INTEGER affinity and the bound argument has
     * none, so SQLite converts the argument before comparing: stateId "5" matches rows stored with
     * 5. A non-numeric argument stays text, matches nothing and gives an empty list.
     */
    public ArrayList<City> getCitiesByState(String stateId) {
        ArrayList<City> list = new ArrayList<>();
        String query = "SELECT  * FROM " + cityTable + " WHERE " + KEY_STATEID + "=?";
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{stateId});
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                // getString on the INTEGER columns yields their text form, so city 12 reaches
                // setCityId as "12".
                city.setCityId(cursor.getString(cursor.getColumnIndex(KEY_CITYID)));
                city.setCityName(cursor.getString(cursor.getColumnIndex(KEY_CITYNAME)));
                city.setStateId(cursor.getString(cursor.getColumnIndex(KEY_STATEID)));
                list.add(city);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Moves every session row from old_customer_id to new_customer_id and returns true when at
     * least one row changed. Example: two rows under "A1" and a call with "A1", "B2" rewrite both
     * and return true; a second identical call finds none and returns false.
     */
    public boolean updateSessionCustomerId(String old_customer_id, String new_customer_id){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_CUSTOMER_ID, new_customer_id);
        // String.valueOf on a String returns "null" for null, so a null old id does not fail the
        // bind; it matches rows whose customer_id is the text null.
        return db.update(offlineSaveSession, args, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(old_customer_id)}) > 0;
    }

    /**
     * The same re-keying for feedback rows. This table has no key, so the new id may already have
     * rows, and both sets simply end up under it.
     */
    public boolean updateLogFeedbackCustomerId(String old_customer_id, String new_customer_id){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_CUSTOMER_ID, new_customer_id);
        return db.update(offlineLogFeedback, args, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(old_customer_id)}) > 0;
    }

    /**
     * Re-keys every calculator row of the customer, whatever its calculator_id.
     */
    public boolean updateCalculatorsCustomerId(String old_customer_id, String new_customer_id){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_CUSTOMER_ID, new_customer_id);
        return db.update(offlineSaveCalculatorsData, args, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(old_customer_id)}) > 0;
    }

    /**
     * The WHERE clause matches on customer_id and calculator_id, so only this calculator's rows of
     * the customer are overwritten. The result is true if at least one row changed. False means no
     * row matched, and nothing is inserted in that case.
     */
    public boolean updateCalculatorsData(String customerId, String salesId, String sessionId, String dataJson, String calculatorId){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_CUSTOMER_ID, customerId);
        args.put(KEY_SALES_EXECUTIVE_ID, salesId);
        args.put(KEY_SESSION_ID, sessionId);
        args.put(KEY_DATA_JSON, dataJson);
        args.put(KEY_CALCULATOR_ID, calculatorId);
        Log.info("updateoffline", "" + args);
        return db.update(offlineSaveCalculatorsData, args, KEY_CUSTOMER_ID + " = ? AND " + KEY_CALCULATOR_ID + " = ?", new String[]{String.valueOf(customerId), String.valueOf(calculatorId)}) > 0;
    }

    /**
     * Fleet rows key on customer_id, so unlike the other re-keying methods this one can hit a
     * uniqueness conflict. If new_customer_id already has a row, SQLiteDatabase.update throws
     * SQLiteConstraintException rather than returning false.
     */
    public boolean updateFleetCustomerId(String old_customer_id, String new_customer_id){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_CUSTOMER_ID, new_customer_id);
        return db.update(offlineSaveFleetInfo, args, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(old_customer_id)}) > 0;
    }

    /**
     * Sets the same session_id on every calculator row of the customer, so rows saved under
     * different sessions end up sharing one.
     */
    public boolean updateCalculatorsSessionId(String customerId, String new_session_id){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_SESSION_ID, new_session_id);
        return db.update(offlineSaveCalculatorsData, args, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(customerId)}) > 0;
    }
    /**
     * The feedback counterpart: every feedback row of the customer gets new_session_id, and the
     * result is true if any row changed.
     */
    public boolean updateLogSessionId(String customerId, String new_session_id){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_SESSION_ID, new_session_id);
        return db.update(offlineLogFeedback, args, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(customerId)}) > 0;
    }
    /**
     * Returns every saved session of all customers, one bean per row, with data_json passed
     * through as an unparsed string.
     */
    public List<OfflineSaveSession> getSessions() {
        List<OfflineSaveSession> list = new ArrayList<>();
        String query = "SELECT  * FROM " + offlineSaveSession;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                OfflineSaveSession offlineSaveSession = new OfflineSaveSession();
                offlineSaveSession.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineSaveSession.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SALES_EXECUTIVE_ID)));
                offlineSaveSession.setSessionId(cursor.getString(cursor.getColumnIndex(KEY_SESSION_ID)));
                offlineSaveSession.setDataJson(cursor.getString(cursor.getColumnIndex(KEY_DATA_JSON)));
                list.add(offlineSaveSession);
            } while (cursor.moveToNext());
        }
        return list;
    }
    /**
     * Every feedback row of all customers; the logFeedback column fills setFeedbackText.
     */
    public List<OfflineSaveLogFeedback> getLogFeedbacks() {
        List<OfflineSaveLogFeedback> list = new ArrayList<>();
        String query = "SELECT  * FROM " + offlineLogFeedback;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                OfflineSaveLogFeedback offlineSaveLogFeedback = new OfflineSaveLogFeedback();
                offlineSaveLogFeedback.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineSaveLogFeedback.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SALES_EXECUTIVE_ID)));
                offlineSaveLogFeedback.setSessionId(cursor.getString(cursor.getColumnIndex(KEY_SESSION_ID)));
                offlineSaveLogFeedback.setFeedbackText(cursor.getString(cursor.getColumnIndex(KEY_LOG_FEEDBACK)));
                list.add(offlineSaveLogFeedback);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * All calculator rows including calculator_id, so a caller can tell apart several calculators
     * saved for one customer.
     */
    public List<OfflineSaveCalculatorsData> getCalculatorsData() {
        List<OfflineSaveCalculatorsData> list = new ArrayList<>();
        String query = "SELECT  * FROM " + offlineSaveCalculatorsData;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                OfflineSaveCalculatorsData offlineSaveCalculatorsData = new OfflineSaveCalculatorsData();
                offlineSaveCalculatorsData.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineSaveCalculatorsData.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SALES_EXECUTIVE_ID)));
                offlineSaveCalculatorsData.setSessionId(cursor.getString(cursor.getColumnIndex(KEY_SESSION_ID)));
                offlineSaveCalculatorsData.setDataJson(cursor.getString(cursor.getColumnIndex(KEY_DATA_JSON)));
                offlineSaveCalculatorsData.setCalculatorId(cursor.getString(cursor.getColumnIndex(KEY_CALCULATOR_ID)));
                list.add(offlineSaveCalculatorsData);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * All fleet rows. The totalNoOfWheels column goes to setTotalNoOfVehicles, and the visiting
     * card URL column goes to setCustomerVisitingCard.
     */
    public List<OfflineSaveFleetInfo> getFleetInfos() {
        List<OfflineSaveFleetInfo> list = new ArrayList<>();
        String query = "SELECT  * FROM " + offlineSaveFleetInfo;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                OfflineSaveFleetInfo offlineSaveFleetInfo = new OfflineSaveFleetInfo();
                offlineSaveFleetInfo.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineSaveFleetInfo.setTotalNoOfVehicles(cursor.getString(cursor.getColumnIndex(KEY_TOTAL_NO_OF_WHEELS)));
                offlineSaveFleetInfo.setAvgTyreDemand(cursor.getString(cursor.getColumnIndex(KEY_AVG_TYRE_DEMAND)));
                offlineSaveFleetInfo.setNoRadial(cursor.getString(cursor.getColumnIndex(KEY_NO_RADIAL)));
                offlineSaveFleetInfo.setNoBias(cursor.getString(cursor.getColumnIndex(KEY_NO_BIAS)));
                offlineSaveFleetInfo.setCurrentTyreSize(cursor.getString(cursor.getColumnIndex(KEY_CURRENT_TYRE_SIZE)));
                offlineSaveFleetInfo.setBrandInUse(cursor.getString(cursor.getColumnIndex(KEY_BRAND_IN_USE)));
                offlineSaveFleetInfo.setCustomerVisitingCard(cursor.getString(cursor.getColumnIndex(KEY_VISITING_CARD_IMAGE_URL)));
                offlineSaveFleetInfo.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SALES_EXECUTIVE_ID)));
                list.add(offlineSaveFleetInfo);
            } while (cursor.moveToNext());
        }
        return list;
    }
    /**
     * Feedback rows of one customer only. An unknown customerId gives an empty list, and a null
     * one is rejected by rawQuery's string binding.
     */
    public List<OfflineSaveLogFeedback> getLogFeedbackByCustomer(String customerId) {
        List<OfflineSaveLogFeedback> list = new ArrayList<>();
        String query = "SELECT  * FROM " + offlineLogFeedback + " WHERE " + KEY_CUSTOMER_ID + "=?";
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{customerId});
        if (cursor.moveToFirst()) {
            do {
                OfflineSaveLogFeedback offlineSaveLogFeedback = new OfflineSaveLogFeedback();
                offlineSaveLogFeedback.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineSaveLogFeedback.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SALES_EXECUTIVE_ID)));
                offlineSaveLogFeedback.setSessionId(cursor.getString(cursor.getColumnIndex(KEY_SESSION_ID)));
                offlineSaveLogFeedback.setFeedbackText(cursor.getString(cursor.getColumnIndex(KEY_LOG_FEEDBACK)));
                list.add(offlineSaveLogFeedback);
            } while (cursor.moveToNext());
        }
        return list;
    }
    /**
     * Session rows of one customer; since the table has no key, the list can hold several.
     */
    public List<OfflineSaveSession> getSessionsByCustomer(String customerId) {
        List<OfflineSaveSession> list = new ArrayList<>();
        String query = "SELECT  * FROM " + offlineSaveSession + " WHERE " + KEY_CUSTOMER_ID + "=?";
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{customerId});
        if (cursor.moveToFirst()) {
            do {
                OfflineSaveSession offlineSaveSession = new OfflineSaveSession();
                offlineSaveSession.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineSaveSession.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SALES_EXECUTIVE_ID)));
                offlineSaveSession.setSessionId(cursor.getString(cursor.getColumnIndex(KEY_SESSION_ID)));
                offlineSaveSession.setDataJson(cursor.getString(cursor.getColumnIndex(KEY_DATA_JSON)));
                list.add(offlineSaveSession);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Calculator rows of one customer, one bean for each calculator_id saved.
     */
    public List<OfflineSaveCalculatorsData> getCalculatorsDataByCustomer(String customerId) {
        List<OfflineSaveCalculatorsData> list = new ArrayList<>();
        String query = "SELECT  * FROM " + offlineSaveCalculatorsData + " WHERE " + KEY_CUSTOMER_ID + "=?";
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{customerId});
        if (cursor.moveToFirst()) {
            do {
                OfflineSaveCalculatorsData offlineSaveCalculatorsData = new OfflineSaveCalculatorsData();
                offlineSaveCalculatorsData.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineSaveCalculatorsData.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SALES_EXECUTIVE_ID)));
                offlineSaveCalculatorsData.setSessionId(cursor.getString(cursor.getColumnIndex(KEY_SESSION_ID)));
                offlineSaveCalculatorsData.setDataJson(cursor.getString(cursor.getColumnIndex(KEY_DATA_JSON)));
                offlineSaveCalculatorsData.setCalculatorId(cursor.getString(cursor.getColumnIndex(KEY_CALCULATOR_ID)));
                list.add(offlineSaveCalculatorsData);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * customer_id is this table's primary key, so the list has at most one element.
     */
    public List<OfflineSaveFleetInfo> getFleetInfoByCustomer(String customerId) {
        List<OfflineSaveFleetInfo> list = new ArrayList<>();
        String query = "SELECT  * FROM " + offlineSaveFleetInfo + " WHERE " + KEY_CUSTOMER_ID + "=?";
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{customerId});
        if (cursor.moveToFirst()) {
            do {
                OfflineSaveFleetInfo offlineSaveFleetInfo = new OfflineSaveFleetInfo();
                offlineSaveFleetInfo.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineSaveFleetInfo.setTotalNoOfVehicles(cursor.getString(cursor.getColumnIndex(KEY_TOTAL_NO_OF_WHEELS)));
                offlineSaveFleetInfo.setAvgTyreDemand(cursor.getString(cursor.getColumnIndex(KEY_AVG_TYRE_DEMAND)));
                offlineSaveFleetInfo.setNoRadial(cursor.getString(cursor.getColumnIndex(KEY_NO_RADIAL)));
                offlineSaveFleetInfo.setNoBias(cursor.getString(cursor.getColumnIndex(KEY_NO_BIAS)));
                offlineSaveFleetInfo.setCurrentTyreSize(cursor.getString(cursor.getColumnIndex(KEY_CURRENT_TYRE_SIZE)));
                offlineSaveFleetInfo.setBrandInUse(cursor.getString(cursor.getColumnIndex(KEY_BRAND_IN_USE)));
                offlineSaveFleetInfo.setCustomerVisitingCard(cursor.getString(cursor.getColumnIndex(KEY_VISITING_CARD_IMAGE_URL)));
                offlineSaveFleetInfo.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SALES_EXECUTIVE_ID)));
                list.add(offlineSaveFleetInfo);
            } while (cursor.moveToNext());
        }
        return list;
    }
    /**
     * Deletes every calculator row of the customer and returns true when at least one row went.
     * Any exception is printed and swallowed, so false covers both "no match" and a failure.
     */
    public boolean deleteCalculatorsData(String customerId) {
        boolean isDeleted = false;
        try {
            // The concatenation yields the clause customer_id = ?, with the id bound as the single
            // argument.
            isDeleted = getWritableDatabase().delete(offlineSaveCalculatorsData, KEY_CUSTOMER_ID + " =" + " ?", new String[]{String.valueOf(customerId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }
    /**
     * Deletes all session rows of the customer, with the same true-when-any-deleted result and
     * swallowed exceptions.
     */
    public boolean deleteSession(String customerId) {
        boolean isDeleted = false;
        try {
            isDeleted = getWritableDatabase().delete(offlineSaveSession, KEY_CUSTOMER_ID + " =" + " ?", new String[]{String.valueOf(customerId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }
    /**
     * Deletes all feedback rows of the customer; false means none matched or the delete threw.
     */
    public boolean deleteLogFeedback(String customerId) {
        boolean isDeleted = false;
        try {
            isDeleted = getWritableDatabase().delete(offlineLogFeedback, KEY_CUSTOMER_ID + " =" + " ?", new String[]{String.valueOf(customerId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }
    /**
     * Deletes the customer's fleet row, of which there is at most one because of the primary key.
     */
    public boolean deleteFleetInfo(String customerId) {
        boolean isDeleted = false;
        try {
            isDeleted = getWritableDatabase().delete(offlineSaveFleetInfo, KEY_CUSTOMER_ID + " =" + " ?", new String[]{String.valueOf(customerId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }
    /**
     * Writes the one fleet row of a customer from ten loose strings in column order. Since
     * customer_id is the primary key, a second call for the same customer returns -1 and keeps the
     * first row; hasFleetInfo can check beforehand.
     */
    public long insertFleetInfo(String customerId, String totalNoOfWheels, String avgTyreDemand,
                                String noRadial, String noBias, String currentTire,
                                String brandInUse, String visitingImageUrl, String fleetId, String salesId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOMER_ID, customerId);
        values.put(KEY_TOTAL_NO_OF_WHEELS, totalNoOfWheels);
        values.put(KEY_AVG_TYRE_DEMAND, avgTyreDemand);
        values.put(KEY_NO_RADIAL, noRadial);
        values.put(KEY_NO_BIAS, noBias);
        values.put(KEY_CURRENT_TYRE_SIZE, currentTire);
        values.put(KEY_BRAND_IN_USE, brandInUse);
        values.put(KEY_VISITING_CARD_IMAGE_URL, visitingImageUrl);
        values.put(KEY_FLEET_ID, fleetId);
        values.put(KEY_SALES_EXECUTIVE_ID, salesId);
        long result = db.insert(offlineSaveFleetInfo, null, values);
        Log.info("ADD CUSTOMER", result + "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }
    /**
     * True when offlineSaveSession has at least one row for the customer. Only the customer_id
     * column is fetched, since only existence matters.
     */
    public boolean hasSession(String customerId) {
        SQLiteDatabase myDb = this.getWritableDatabase();
        Cursor cursor = myDb.query(offlineSaveSession, new String[]{KEY_CUSTOMER_ID}, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(customerId)}, null, null, null);
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the result is false.
        // With one or more rows the cursor sits on row zero and isAfterLast is false.
        cursor.moveToFirst();
        return !cursor.isAfterLast();
    }

    /**
     * Same existence test against the calculator table: true if any row of any calculator is
     * stored for the customer.
     */
    public boolean hasCalculatorsData(String customerId) {
        SQLiteDatabase myDb = this.getWritableDatabase();
        Cursor cursor = myDb.query(offlineSaveCalculatorsData, new String[]{KEY_CUSTOMER_ID}, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(customerId)}, null, null, null);
        cursor.moveToFirst();
        return !cursor.isAfterLast();
    }
    /**
     * Same existence test against the feedback table.
     */
    public boolean hasLogFeedback(String customerId) {
        SQLiteDatabase myDb = this.getWritableDatabase();
        Cursor cursor = myDb.query(offlineLogFeedback, new String[]{KEY_CUSTOMER_ID}, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(customerId)}, null, null, null);
        cursor.moveToFirst();
        return !cursor.isAfterLast();
    }
    /**
     * Same existence test against the fleet table, which can hold at most one row per customer.
     */
    public boolean hasFleetInfo(String customerId) {
        SQLiteDatabase myDb = this.getWritableDatabase();
        Cursor cursor = myDb.query(offlineSaveFleetInfo, new String[]{KEY_CUSTOMER_ID}, KEY_CUSTOMER_ID + " = ?", new String[]{String.valueOf(customerId)}, null, null, null);
        cursor.moveToFirst();
        return !cursor.isAfterLast();
    }

    /**
     * Adds one state row. stateTable has no key, so repeated calls with the same state produce
     * duplicate entries in getStates.
     */
    public long insertState(StateDatum stateDatum) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_STATEID, stateDatum.getStateId());
        values.put(KEY_STATENAME, stateDatum.getStateName());
        values.put(KEY_ACTIVE, stateDatum.getActive());
        long result = db.insert(stateTable, null, values);
        Log.info("StateList", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }
    /**
     * Returns every customer captured offline. The sellerid column fills setSalesExecutiveId.
     * cityId and StateId are the customer's own references, separate from the city_id and state_id
     * columns of the city and state tables.
     */
    public List<OfflineAddCustomerData> getAddCustomers() {
        List<OfflineAddCustomerData> list = new ArrayList<>();
        String query = "SELECT  * FROM " + AddCustomerOffline;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {

                OfflineAddCustomerData offlineAddCustomerData = new OfflineAddCustomerData();

                offlineAddCustomerData.setCustomerId(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_ID)));
                offlineAddCustomerData.setCustomerName(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMERNAME)));
                offlineAddCustomerData.setPhoneNumber(cursor.getString(cursor.getColumnIndex(KEY_PHONE_NUMBER)));
                offlineAddCustomerData.setCityName(cursor.getString(cursor.getColumnIndex(KEY_CITY_NAME)));
                offlineAddCustomerData.setCustomerEmail(cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_EMAIL)));
                offlineAddCustomerData.setSalesExecutiveId(cursor.getString(cursor.getColumnIndex(KEY_SELLER_ID)));
                offlineAddCustomerData.setCompanyName(cursor.getString(cursor.getColumnIndex(KEY_COMPANY_NAME)));
                offlineAddCustomerData.setCityId(cursor.getString(cursor.getColumnIndex(KEY_CITY_ID)));
                offlineAddCustomerData.setStateId(cursor.getString(cursor.getColumnIndex(KEY_STATE_ID)));
                list.add(offlineAddCustomerData);

            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Removes the customer's addCustomerOffline row. Rows for this id in the other offline tables
     * stay unless their own delete methods are called.
     */
    public boolean deleteOfflineCustomer(String id) {
        boolean deleted = false;
        try {
            deleted = getWritableDatabase().delete(AddCustomerOffline, KEY_CUSTOMER_ID + " =" + " ?", new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * KEY_FILTER_ID and KEY_FILTER_NAME hold "id" and "name", the column names of the subcategory
     * table. A repeated id returns -1.
     */
    public long insertSubcategory(SubcategoryStep2 subcategory) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_ID, subcategory.getId());
        values.put(KEY_FILTER_NAME, subcategory.getName());
        values.put(KEY_IMAGE, subcategory.getImage());
        long result = db.insert(TABLE_Subcategory, null, values);
        Log.info("hhhhhhhhhhhhh", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Reads every subcategory. The TEXT id is parsed to int, so a non-numeric id stored by
     * insertSubcategory makes this throw NumberFormatException.
     */
    public List<SubcategoryStep2> getSubcategories() {
        List<SubcategoryStep2> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_Subcategory;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                SubcategoryStep2 subcategory = new SubcategoryStep2();
                subcategory.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FILTER_ID))));
                subcategory.setName(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME)));
                subcategory.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                list.add(subcategory);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Stores one offline customer from nine strings in column order. A repeated id returns -1
     * because customer_id is the primary key, and the result is logged together with the values.
     */
    public long insertOfflineCustomer(String id,String name,String phone,String city,String email,String seller,String company,String city_id,String stateId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOMER_ID, id);
        values.put(KEY_CUSTOMERNAME, name);
        values.put(KEY_PHONE_NUMBER, phone);
        values.put(KEY_CITY_NAME, city);
        values.put(KEY_CUSTOMER_EMAIL, email);
        values.put(KEY_SELLER_ID, seller);
        values.put(KEY_COMPANY_NAME, company);
        values.put(KEY_CITY_ID, city_id);
        values.put(KEY_STATE_ID, stateId);
        long result = db.insert(AddCustomerOffline, null, values);
        Log.info("ADD CUSTOMER", result+"inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Appends one feedback row. Nothing checks for an existing row with the same customer and
     * session, so each call adds a row.
     */
    public long insertLogFeedback(String customerId, String salesId, String sessionId, String logFeedback) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOMER_ID, customerId);
        values.put(KEY_SALES_EXECUTIVE_ID, salesId);
        values.put(KEY_SESSION_ID, sessionId);
        values.put(KEY_LOG_FEEDBACK, logFeedback);
        Log.info("insertoffline", "" + values);
        long result = db.insert(offlineLogFeedback, null, values);
        db.close(); // Closing database connection
        Log.info("insertoffline", "" + result);
        return result;
    }

    /**
     * Appends a session row from the bean; both the values and the returned rowid or -1 are
     * logged.
     */
    public long insertSession(OfflineSaveSession session) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOMER_ID, session.getCustomerId());
        values.put(KEY_SALES_EXECUTIVE_ID, session.getSalesExecutiveId());
        values.put(KEY_SESSION_ID, session.getSessionId());
        values.put(KEY_DATA_JSON, session.getDataJson());
        Log.info("insertoffline", "" + values);
        long result = db.insert(offlineSaveSession, null, values);
        db.close(); // Closing database connection
        Log.info("insertoffline", "" + result);
        return result;
    }

    /**
     * Appends a calculator row. Calling it again for the same customer and calculator_id stores a
     * second row; updateCalculatorsData is the method that overwrites instead.
     */
    public long insertCalculatorsData(OfflineSaveCalculatorsData data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOMER_ID, data.getCustomerId());
        values.put(KEY_SALES_EXECUTIVE_ID, data.getSalesExecutiveId());
        values.put(KEY_SESSION_ID, data.getSessionId());
        values.put(KEY_DATA_JSON, data.getDataJson());
        values.put(KEY_CALCULATOR_ID, data.getCalculatorId());
        Log.info("insertoffline", "" + values);
        long result = db.insert(offlineSaveCalculatorsData, null, values);
        db.close(); // Closing database connection
        Log.info("insertoffline", "" + result);
        return result;
    }


    /**
     * Returns every product listing. product_id is the rowid alias, so it is never null and always
     * an integer; the parse fails only on a value outside the int range.
     */
    public List<Listing> getListings() {
        List<Listing> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_LISTING;
        Log.debug("DatabaseHelper", query);
        Log.info("tablenameprint", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Listing listing = new Listing();
                listing.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_LISTING_PRODUCT_ID))));
                listing.setModel(cursor.getString(cursor.getColumnIndex(KEY_LISTING_MODEL)));
                listing.setQuantity(cursor.getString(cursor.getColumnIndex(KEY_LISTING_QUANTITY)));
                listing.setImage(cursor.getString(cursor.getColumnIndex(KEY_LISTING_IMAGE)));
                listing.setManufacturerId(cursor.getString(cursor.getColumnIndex(KEY_LISTING_MANUFACTURER_ID)));
                listing.setPrice(cursor.getString(cursor.getColumnIndex(KEY_LISTING_PRICE)));
                listing.setCurrency(cursor.getString(cursor.getColumnIndex(KEY_LISTING_CURRENCY)));
                listing.setProductName(cursor.getString(cursor.getColumnIndex(KEY_LISTING_PRODUCT_NAME)));
                listing.setProductDescription(cursor.getString(cursor.getColumnIndex(KEY_LISTING_PRODUCT_DESCRIPTION)));
                listing.setProductPdf(cursor.getString(cursor.getColumnIndex(KEY_LISTING_PRODUCT_PDF)));
                list.add(listing);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Writes one step-four filter row and discards the insert result, so the caller gets no sign
     * when a repeated id is rejected. The step-six and step-seven versions return the result
     * instead.
     */
    public void insertFilterDataStep4(FilterDataStep4 filterDataStep4) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_ID, filterDataStep4.getId());
        values.put(KEY_FILTER_NAME, filterDataStep4.getName());
        values.put(KEY_FILTER_DESCRIPTION, filterDataStep4.getDescription());
        values.put(KEY_level_filterdatum, filterDataStep4.getLevel());
        db.insert(TABLE_Filterdatumstepfour, null, values);
        Log.info("insertonerow", "inserted" + values);
        db.close();
    }

    /**
     * The same as step four, into filterdatumstepfive, also with no result returned.
     */
    public void insertFilterDataStep5(FilterDataStep5 filterDataStep5) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_ID, filterDataStep5.getId());
        values.put(KEY_FILTER_NAME, filterDataStep5.getName());
        values.put(KEY_FILTER_DESCRIPTION, filterDataStep5.getDescription());
        values.put(KEY_level_filterdatum, filterDataStep5.getLevel());
        db.insert(TABLE_Filterdatumstepfive, null, values);
        Log.info("insertonerow", "inserted" + values);
        db.close();
    }

    /**
     * Step six writes into the unsuffixed filterdatum table and returns the rowid or -1, which is
     * also the value logged.
     */
    public long insertFilterDataStep6(FilterDataStep6 filterDataStep6) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_ID, filterDataStep6.getId());
        values.put(KEY_FILTER_NAME, filterDataStep6.getName());
        values.put(KEY_FILTER_DESCRIPTION, filterDataStep6.getDescription());
        values.put(KEY_level_filterdatum, filterDataStep6.getLevel());
        long result = db.insert(TABLE_Filterdatum, null, values);

        Log.info("hhhhhhhhhhhhh", "inserted" + result);
        db.close();
        return result;
    }

    /**
     * Step seven writes into filterdatumstepseven and returns and logs the rowid or -1.
     */
    public long insertFilterDataStep7(FilterDataStep7 filterDataStep7) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_ID, filterDataStep7.getId());
        values.put(KEY_FILTER_NAME, filterDataStep7.getName());
        values.put(KEY_FILTER_DESCRIPTION, filterDataStep7.getDescription());
        values.put(KEY_level_filterdatum, filterDataStep7.getLevel());
        long result = db.insert(TABLE_Filterdatumstepseven, null, values);

        Log.info("hhhhhhhhhhhhh", "inserted" + result);
        db.close();
        return result;
    }

    /**
     * Writes one detail row. id is a TEXT primary key, so a repeated id returns -1.
     */
    public long insertDetail(DetailStep1 detailStep1) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_ID, detailStep1.getId());
        values.put(KEY_NAME, detailStep1.getName());
        values.put(KEY_IMAGE, detailStep1.getImage());
        long result = db.insert(TABLE_Detail, null, values);
        Log.info("hhhhhhhhhhhhh", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Reads every detail row with no logging; the id is parsed to int as in getSubcategories.
     */
    public List<DetailStep1> getDetails() {
        List<DetailStep1> list = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_Detail;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                DetailStep1 detail = new DetailStep1();
                detail.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_ID))));
                detail.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                detail.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                list.add(detail);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Writes a step-four filter name row and discards the result, as insertFilterNameStep7 does;
     * the step-five and step-six versions return it.
     */
    public void insertFilterNameStep4(FilterNameStep4 filterNameStep4) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_NAME_ID, filterNameStep4.getId());
        values.put(KEY_FILTER_GROUP_ID, filterNameStep4.getFilterGroupId());
        values.put(KEY_FILTER_NAME_NAME, filterNameStep4.getName());
        db.insert(TABLE_Filtennamestepfour, null, values);
        Log.info("hellllllll", "inserted" + values);
        db.close();
    }

    /**
     * Writes a step-five filter name row and returns the rowid, or -1 for a repeated id.
     */
    public long insertFilterNameStep5(FilterNameStep5 filterNameStep5) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_NAME_ID, filterNameStep5.getId());
        values.put(KEY_FILTER_GROUP_ID, filterNameStep5.getFilterGroupId());
        values.put(KEY_FILTER_NAME_NAME, filterNameStep5.getName());
        long result = db.insert(TABLE_Filtennamestepfive, null, values);
        Log.info("hellllllll", "inserted" + values);
        db.close();
        return result;
    }

    /**
     * Step six targets the unsuffixed filtername table and returns the rowid or -1.
     */
    public long insertFilterNameStep6(FilterNameStep6 filterNameStep6) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_NAME_ID, filterNameStep6.getId());
        values.put(KEY_FILTER_GROUP_ID, filterNameStep6.getFilterGroupId());
        values.put(KEY_FILTER_NAME_NAME, filterNameStep6.getName());
        long result = db.insert(TABLE_Filtername, null, values);
        Log.info("hhhhhhhhhhhhh", "inserted" + values);
        db.close();
        return result;
    }

    /**
     * Writes a step-seven filter name row and returns nothing.
     */
    public void insertFilterNameStep7(FilterNameStep7 filterNameStep7) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_NAME_ID, filterNameStep7.getId());
        values.put(KEY_FILTER_GROUP_ID, filterNameStep7.getFilterGroupId());
        values.put(KEY_FILTER_NAME_NAME, filterNameStep7.getName());
        db.insert(TABLE_Filtennamestepseven, null, values);
        Log.info("hhhhhhhhhhhhh", "inserted" + values);
        db.close();
    }

    /**
     * Returns all step-four filter names. The INTEGER primary key id is parsed, while
     * filter_group_id and name are copied as strings.
     */
    public List<FilterNameStep4> getFilterNameStep4s() {
        List<FilterNameStep4> filterNameStep4List = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_Filtennamestepfour;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                FilterNameStep4 filterNameStep4 = new FilterNameStep4();
                filterNameStep4.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME_ID))));
                filterNameStep4.setFilterGroupId(cursor.getString(cursor.getColumnIndex(KEY_FILTER_GROUP_ID)));
                filterNameStep4.setName(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME_NAME)));
                filterNameStep4List.add(filterNameStep4);
            } while (cursor.moveToNext());
        }
        return filterNameStep4List;
    }

    /**
     * Step-five filter names, read the same way as step four.
     */
    public List<FilterNameStep5> getFilterNameStep5s() {
        List<FilterNameStep5> filterNameStep5List = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_Filtennamestepfive;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                FilterNameStep5 filterNameStep5 = new FilterNameStep5();
                filterNameStep5.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME_ID))));
                filterNameStep5.setFilterGroupId(cursor.getString(cursor.getColumnIndex(KEY_FILTER_GROUP_ID)));
                filterNameStep5.setName(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME_NAME)));
                filterNameStep5List.add(filterNameStep5);
            } while (cursor.moveToNext());
        }
        return filterNameStep5List;
    }

    /**
     * Step-six filter names, read from the unsuffixed filtername table.
     */
    public List<FilterNameStep6> getFilterNameStep6s() {
        List<FilterNameStep6> filterNameStep6List = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_Filtername;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                FilterNameStep6 filterNameStep6 = new FilterNameStep6();
                filterNameStep6.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME_ID))));
                filterNameStep6.setFilterGroupId(cursor.getString(cursor.getColumnIndex(KEY_FILTER_GROUP_ID)));
                filterNameStep6.setName(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME_NAME)));
                filterNameStep6List.add(filterNameStep6);
            } while (cursor.moveToNext());
        }
        return filterNameStep6List;
    }

    /**
     * Step-seven filter names, read the same way as step four.
     */
    public List<FilterNameStep7> getFilterNameStep7s() {
        List<FilterNameStep7> filterNameStep7List = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_Filtennamestepseven;
        Log.debug("DatabaseHelper", query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                FilterNameStep7 filterNameStep7 = new FilterNameStep7();
                filterNameStep7.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME_ID))));
                filterNameStep7.setFilterGroupId(cursor.getString(cursor.getColumnIndex(KEY_FILTER_GROUP_ID)));
                filterNameStep7.setName(cursor.getString(cursor.getColumnIndex(KEY_FILTER_NAME_NAME)));
                filterNameStep7List.add(filterNameStep7);
            } while (cursor.moveToNext());
        }
        return filterNameStep7List;
    }
    /**
     * Empties the eight product tables: listing and its seven child tables. A DELETE without a
     * where clause keeps each table and its schema, unlike onUpgrade, and the connection is closed
     * afterwards.
     */
    public void clearProductTables() {
        SQLiteDatabase db = getWritableDatabase();
        // The order does not matter, since no foreign keys link the child tables to listing.
        db.delete(TABLE_LISTING, null, null);
        db.delete(TABLE_CATEGORY_FILTER, null, null);
        db.delete(TABLE_FEATURE, null, null);
        db.delete(TABLE_BENEFIT, null, null);
        db.delete(TABLE_TECHNICAL_DATA, null, null);
        db.delete(TABLE_AVAILABLE_TYRE, null, null);
        db.delete(TABLE_PRODUCT_IMAGES, null, null);
        db.delete(TABLE_APP_CHART, null, null);
        Log.info("AllTableData", "Delete");
        db.close();
    }
    /**
     * Empties the eight filter tables of steps four to seven plus detail and subcategory, ten
     * tables in all. States, cities, brands, patterns and every offline table are left alone by
     * both clear methods.
     */
    public void clearFilterAndDetailTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_Filterdatumstepfour, null, null);
        db.delete(TABLE_Filtennamestepfour, null, null);
        db.delete(TABLE_Filterdatumstepfive, null, null);
        db.delete(TABLE_Filtennamestepfive, null, null);
        db.delete(TABLE_Filterdatum, null, null);
        db.delete(TABLE_Filtername, null, null);
        db.delete(TABLE_Filterdatumstepseven, null, null);
        db.delete(TABLE_Filtennamestepseven, null, null);
        db.delete(TABLE_Detail, null, null);
        db.delete(TABLE_Subcategory, null, null);
        Log.info("AllTableData", "Delete");
        db.close();
    }

    /**
     * Adds one brand; a repeated brand_id returns -1 and keeps the stored name.
     */
    public long insertListingBrand(Listingbrand listingbrand) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_Brand_id, listingbrand.getBrandId());
        values.put(KEY_BNAME, listingbrand.getName());
        long result = db.insert(Brandlisting, null, values);
        Log.info("BrandList", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Adds one pattern. db.insert receives the Pattern string field, the table name, while the
     * parameter's type is the Pattern bean class.
     */
    public long insertPattern(Pattern pattern) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_Pattern_id, pattern.getPatternId());
        values.put(KEY_PATTERN_BRAND_ID, pattern.getBid());
        values.put(KEY_PATTERN_NAME, pattern.getName());
        long result = db.insert(Pattern, null, values);
        Log.info("BrandList", "inserted" + values);
        db.close(); // Closing database connection
        return result;
    }
}
