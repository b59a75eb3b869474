/*
 * Turns an HL7 v3 patient into the rows used for record matching, then packs those rows into
 * compact forms. patientToHashtables reads values through PatientExtractor and lowercases most of
 * them. It expands every repeating field (names, addresses, codes, identifiers) into a cross
 * product of attribute-to-value hashtables, one per combination. getSmallBlob projects each row
 * onto a configured list of matching attributes, prefixes the patient key and drops duplicate
 * rows; blobToHashtable maps such a row back to attribute names, and convertArrayToString
 * serialises a row as length-prefixed fields. The private append and clone helpers carry the
 * combination logic and change the shared list in place, so the order of calls decides which
 * values get multiplied.
 */
package com.lanbelor.matching.extractor;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.hl7v3.ws.interfaces.Telecom;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class to generate a the small blob records for a given blob/patient
 * 
 * The blob is a set of hash values, the small blob is a partition of a blob that consists only of a set of fields. 
**/
public class BlobExtractor 
{
    
    /**
     * Converts a patient to his corresponding list of hashtables
     * 
     * Multiple names per patient are supported and for each name, 
     * all the combination of the field for that name 
     * should be matchable.
     * e.g. 
     * family : Smith
     * family : John
     * gives rise to two hashes, i.e. as a search query they are translated in OR 
     * - name.family=Smith 
     * - name.family=John
     * 
     * this method will return a list of hashtables, 
     * one for each combination of field values
     */
    public static List<Hashtable<String, String>> patientToHashtables(Patient patient, boolean hasMiddleName, boolean includeIds)
    {
        // Starts empty. Every append helper treats an empty list as a special case, creating or
        // adopting rows instead of merging into them, so the first non-empty section defines the
        // base rows.
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        // Names go first. Each combination of one name's family, given, prefix and suffix values
        // becomes a base row, and the rows of all names are listed side by side, so any one of
        // them can match.
        appendHashtableListToAll(fillNameHashtables(patient, hasMiddleName), ret);
        // The telecom table is merged into every row. When no name produced a row, the telecom
        // table itself becomes the single row, even if it is empty. From here on the list always
        // holds at least one row, so each later single value reaches every combination.
        appendHashtableToAll(fillTelecomHashtables(patient), ret);
        // Each address is a separate alternative, so the row count is multiplied by the number of
        // addresses; with no addresses the rows stay as they are.
        appendHashtableListToAll(fillAddressHashtables(patient), ret);

        //Admin Gender Code
        String gender = toLowerCaseIfNotNull(PatientExtractor.extractAdministrativeGenderCode(patient));
        // When the coded gender is absent, the first null flavor of the person's gender code is
        // used instead, lowercased.
        if(gender == null)
        {
            try
            {
                // Any failure along this chain is swallowed and leaves gender null, such as a
                // missing person or code, or an empty null-flavor list. appendValuePairToAll then
                // skips the null, so the row has no gender key.
                gender = toLowerCaseIfNotNull(((Person)patient.getPatientPerson().getValue()).getAdministrativeGenderCode().getNullFlavor().get(0));
            }

            catch(Exception e)
            {
            }
        }
        appendValuePairToAll("administrativeGenderCode", gender, ret);

        //Birth Time
        appendValuePairToAll("birthTime", PatientExtractor.extractHL7BirthTime(patient), ret);

        //Birth place
        appendValuePairToAll("birthPlace.city", toLowerCaseIfNotNull(PatientExtractor.extractBirthCity(patient)), ret);

        //Mother
        appendValuePairToAll("mother.given", toLowerCaseIfNotNull(PatientExtractor.extractMotherGivenName(patient)), ret);
        appendValuePairToAll("mother.family", toLowerCaseIfNotNull(PatientExtractor.extractMotherFamilyName(patient)), ret);

        //Deceased
        appendValuePairToAll("deceasedInd", toLowerCaseIfNotNull(PatientExtractor.extractDeceasedInd(patient)), ret);
        appendValuePairToAll("deceasedTime", PatientExtractor.extractHL7DeceasedTime(patient), ret);


        //Multiple birth
        appendValuePairToAll("multipleBirthInd", toLowerCaseIfNotNull(PatientExtractor.extractMultipleBirthInd(patient)), ret);
        // The birth order is turned into text with toString, and skipped when null.
        appendValuePairToAll("multipleBirthOrderNumber", toStringIfNotNull(PatientExtractor.extractMultipleBirthOrderNumber(patient)), ret);
        //Organ Donor
        appendValuePairToAll("organDonorInd", toLowerCaseIfNotNull(PatientExtractor.extractOrganDonorInd(patient)), ret);
        //Marital status
        appendValuePairToAll("maritalStatusCode", toLowerCaseIfNotNull(PatientExtractor.extractMaritalStatusCode(patient)), ret);
        //Education Level
        appendValuePairToAll("educationLevelCode", toLowerCaseIfNotNull(PatientExtractor.extractEducationLevelCode(patient)), ret);
        //Disability
        appendHashtableListToAll(fillDisabilityCodeTables(patient), ret);
        //Living Arrangement
        appendValuePairToAll("livingArrangementCode", toLowerCaseIfNotNull(PatientExtractor.extractLivingArrangementCode(patient)), ret);
        //Religious Affiliation
        appendValuePairToAll("religiousAffiliationCode", toLowerCaseIfNotNull(PatientExtractor.extractReligiousAffiliationCode(patient)), ret);
        //Race
        appendHashtableListToAll(fillRaceCodeTables(patient), ret);
        //EthnicGroupCode
        appendHashtableListToAll(fillEthnicGroupCodeTables(patient), ret);
        //Citizenship
        appendHashtableListToAll(fillCitizenshipTables(patient) , ret);

        // Identifiers multiply the rows too, so they are added only on request; getSmallBlob
        // passes false.
        if (includeIds)
        {
            //Identifiers
            appendHashtableListToAll(fillIdentifiersTables(patient), ret);
        }

        // Worked count: two name combinations, three addresses and two race codes give 2 × 3 × 2 =
        // 12 rows. A section with no entries multiplies by one.
        return ret;
    }

    /**
     * Fill the hashtables given the list of names associated to the patient
     * 
     * A patient can have several names. 
     */
    private static List<Hashtable<String, String>> fillNameHashtables(Patient patient, boolean hasMiddleName)
    {
        // Collects the rows of all names. Each name is expanded on its own in nameHashes and then
        // appended here.
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        for(int i = 0; i < PatientExtractor.countPatientNames(patient); i++)
        {
            EntityName name = PatientExtractor.extractPatientName(patient, i);

            // Per-name working list. Each Before snapshot below is a copy taken just before one
            // name part is processed, so later values of that part combine only with the parts
            // handled earlier.
            List<Hashtable<String, String>> nameHashes = new ArrayList<Hashtable<String, String>>();
            List<Hashtable<String, String>> nameHashesBeforeGiven;
            List<Hashtable<String, String>> nameHashesBeforePrefix;
            List<Hashtable<String, String>> nameHashesBeforeFamily;
            List<Hashtable<String, String>> nameHashesBeforeSuffix;
            int familyIndex;
            int givenIndex;

            // Each family value becomes its own row, because the snapshot taken below is always
            // empty. With Smith and Jones the list becomes [{name.family=smith},
            // {name.family=jones}].
            if (name.getFamily() != null && name.getFamily().size() > 0)
            {
                familyIndex = 0;

                nameHashesBeforeFamily = cloneListHash(nameHashes); 

                for (EntityNamePart namePart : name.getFamily())
                {
                    // Null or empty parts are skipped and do not advance the index, so the first
                    // non-empty value is the one written into the existing rows.
                    if (namePart.getValue() != null && namePart.getValue().length() > 0)
                    {
                        if (familyIndex == 0)
                        {
                            appendValuePairToAll("name.family", namePart.getValue().toLowerCase(), nameHashes);
                        }
                        else
                        {
                            // Cloning the empty snapshot makes appendValuePairToAll start a fresh
                            // row for this value instead of overwriting the family in existing
                            // rows.
                            List<Hashtable<String, String>> nameHashesCloned = cloneListHash(nameHashesBeforeFamily); 

                            appendValuePairToAll("name.family", namePart.getValue().toLowerCase(), nameHashesCloned);
                            nameHashes.addAll(nameHashesCloned);
                        }
                        familyIndex++;
                    }
                }
            }

            if (name.getGiven() != null && name.getGiven().size() > 0)
            {
                givenIndex = 0;

                // Snapshot of the family rows before any given name is written. Later given values
                // are added to copies of it, producing families × given names.
                nameHashesBeforeGiven = cloneListHash(nameHashes); 

                for (EntityNamePart namePart : name.getGiven())
                {
                    if (namePart.getValue() != null && namePart.getValue().length() > 0)
                    {
                        if (givenIndex == 0)
                        {
                            // The first given name is written into every existing row, or starts a
                            // single row when the name has no family.
                            appendValuePairToAll("name.given", namePart.getValue().toLowerCase(), nameHashes);
                            givenIndex++;
                        }
                        else
                        {
                            // With middle names enabled, the second given value goes into
                            // name.middle, keeping its case, instead of forming an alternative
                            // given name.
                            if (hasMiddleName)
                            {
                                List<Hashtable<String, String>> nameHashesBeforeMiddle = cloneListHash(nameHashes); 
                                // Copy of the rows as they stand now, after any earlier middle
                                // value. Only the branch for a third or later given value uses it.
                                if (givenIndex == 1)
                                {
                                    // not lower case for middle name
                                    appendValuePairToAll("name.middle", namePart.getValue(), nameHashes);
                                    givenIndex++;
                                }
                                else
                                {
                                    // For a third given value the current rows are copied, their
                                    // middle name is replaced with this value, and the copies are
                                    // appended. Givens John, Paul, Peter give [{given=john,
                                    // middle=Paul}, {given=john, middle=Peter}].
                                    List<Hashtable<String, String>> nameHashesCloned = cloneListHash(nameHashesBeforeMiddle); 

                                    // not lower case for middle name
                                    appendValuePairToAll("name.middle", namePart.getValue(), nameHashesCloned);
                                    nameHashes.addAll(nameHashesCloned);
                                    givenIndex++;
                                }
                            }
                            else
                            {
                                // Without middle names every further given value is an
                                // alternative. Family Smith with givens John and Paul gives
                                // [{family=smith, given=john}, {family=smith, given=paul}].
                                List<Hashtable<String, String>> nameHashesCloned = cloneListHash(nameHashesBeforeGiven); 

                                appendValuePairToAll("name.given", namePart.getValue().toLowerCase(), nameHashesCloned);
                                nameHashes.addAll(nameHashesCloned);
                                givenIndex++;
                            }
                        }
                        
                    }
                }
            }

            if (name.getPrefix() != null && name.getPrefix().size() > 0)
            {
                int prefixIndex = 0;

                // Prefixes follow the same pattern as given names. The first value fills every row
                // and each further value adds copies of this snapshot, so two prefixes double the
                // rows.
                nameHashesBeforePrefix = cloneListHash(nameHashes); 

                for (EntityNamePart namePart : name.getPrefix())
                {
                    if (namePart.getValue() != null && namePart.getValue().length() > 0)
                    {
                        if (prefixIndex == 0)
                        {
                            appendValuePairToAll("name.prefix", namePart.getValue().toLowerCase(), nameHashes);
                            prefixIndex++;
                        }
                        else
                        {
                            List<Hashtable<String, String>> nameHashesCloned = cloneListHash(nameHashesBeforePrefix); 

                            appendValuePairToAll("name.prefix", namePart.getValue().toLowerCase(), nameHashesCloned);
                            nameHashes.addAll(nameHashesCloned);
                            prefixIndex++;
                        }
                    }
                }
            }

            if (name.getSuffix() != null && name.getSuffix().size() > 0)
            {
                int suffixIndex = 0;

                // Snapshot after prefixes, so each extra suffix combines with every family, given
                // and prefix combination built so far.
                nameHashesBeforeSuffix = cloneListHash(nameHashes); 

                for (EntityNamePart namePart : name.getSuffix())
                {
                    if (namePart.getValue() != null && namePart.getValue().length() > 0)
                    {
                        if (suffixIndex == 0)
                        {
                            appendValuePairToAll("name.suffix", namePart.getValue().toLowerCase(), nameHashes);
                            suffixIndex++;
                        }
                        else
                        {
                            List<Hashtable<String, String>> nameHashesCloned = cloneListHash(nameHashesBeforeSuffix); 

                            appendValuePairToAll("name.suffix", namePart.getValue().toLowerCase(), nameHashesCloned);
                            nameHashes.addAll(nameHashesCloned);
                            suffixIndex++;
                        }
                    }
                }
            }
            // A name with no non-empty parts adds nothing. The rows of each name are kept apart
            // and never combined with another name's rows.
            ret.addAll(nameHashes);
        }

        return ret;
    }


    /**
     * Fill the telecom information to the person
     *  
     */    
    private static Hashtable<String, String> fillTelecomHashtables(Patient patient){
        // Returns one table rather than a list. Only a single telecom record is read, so telecom
        // never multiplies the rows.
        Hashtable<String, String> ret = new Hashtable<String, String>();

        Telecom telecom = PatientExtractor.extractTelecom(patient);

        if (telecom != null)
        {
            // Each non-empty channel is stored lowercased under a telecom.-prefixed key. Null or
            // empty channels leave no key, since a Hashtable cannot hold null values.
            if (telecom.getBusinessEmail() != null && telecom.getBusinessEmail().length() > 0)
            {
                ret.put("telecom.businessEmail", telecom.getBusinessEmail().toLowerCase());
            }
            if (telecom.getBusinessFax() != null && telecom.getBusinessFax().length() > 0)
            {
                ret.put("telecom.businessFax", telecom.getBusinessFax().toLowerCase());
            }
            if (telecom.getBusinessPhone() != null && telecom.getBusinessPhone().length() > 0)
            {
                ret.put("telecom.businessPhone", telecom.getBusinessPhone().toLowerCase());
            }
            if (telecom.getEmergencyContactPhone() != null && telecom.getEmergencyContactPhone().length() > 0)
            {
                ret.put("telecom.emergencyContactPhone", telecom.getEmergencyContactPhone().toLowerCase());
            }
            if (telecom.getFtpPage() != null && telecom.getFtpPage().length() > 0)
            {
                ret.put("telecom.ftpPage", telecom.getFtpPage().toLowerCase());
            }
            if (telecom.getHomeEmail() != null && telecom.getHomeEmail().length() > 0)
            {
                ret.put("telecom.homeEmail", telecom.getHomeEmail().toLowerCase());
            }
            if (telecom.getHomeFax() != null && telecom.getHomeFax().length() > 0)
            {
                ret.put("telecom.homeFax", telecom.getHomeFax().toLowerCase());
            }
            if (telecom.getHomePhone() != null && telecom.getHomePhone().length() > 0)
            {
                ret.put("telecom.homePhone", telecom.getHomePhone().toLowerCase());
            }
            if (telecom.getMobilePhone() != null && telecom.getMobilePhone().length() > 0)
            {
                ret.put("telecom.mobilePhone", telecom.getMobilePhone().toLowerCase());
            }
            if (telecom.getPagerPhone() != null && telecom.getPagerPhone().length() > 0)
            {
                ret.put("telecom.pagerPhone", telecom.getPagerPhone().toLowerCase());
            }
            
        }

        // An absent telecom yields an empty table, which still becomes the base row in
        // patientToHashtables when no name produced one.
        return ret;
        
    }

    /**
     * Same processing as the one used 
     * for the names
     * 
     */    
    private static List<Hashtable<String, String>> fillAddressHashtables(Patient patient)
    {
        // One table per address. Each address stays a separate alternative and its fields are
        // never mixed with another address.
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        for (int i = 0; i <PatientExtractor.countAddresses(patient); i++)
        {
            Address address = PatientExtractor.extractPatientAddress(patient, i);

            // An address whose fields are all null or empty still adds an empty table, so it
            // counts as one alternative when rows are multiplied.
            Hashtable<String, String> addressHash = new Hashtable<String, String>();
            if (address.getAdditionalLocator() != null && address.getAdditionalLocator().length() > 0)
            {
                addressHash.put("addr.additionalLocator", address.getAdditionalLocator().toLowerCase());
            }
            if (address.getBuildingNumberSuffix() != null && address.getBuildingNumberSuffix().length() > 0)
            {
                addressHash.put("addr.buildingNumberSuffix", address.getBuildingNumberSuffix().toLowerCase());
            }
            if (address.getCity() != null && address.getCity().length() > 0)
            {
                addressHash.put("addr.city", address.getCity().toLowerCase());
            }
            if (address.getCountry() != null && address.getCountry().length() > 0)
            {
                addressHash.put("addr.country", address.getCountry().toLowerCase());
            }
            if (address.getCounty() != null && address.getCounty().length() > 0)
            {
                addressHash.put("addr.county", address.getCounty().toLowerCase());
            }
            if (address.getDeliveryAddressLine() != null && address.getDeliveryAddressLine().length() > 0)
            {
                addressHash.put("addr.deliveryAddressLine", address.getDeliveryAddressLine().toLowerCase());
            }
            if (address.getDeliveryInstallationArea() != null && address.getDeliveryInstallationArea().length() > 0)
            {
                addressHash.put("addr.deliveryInstallationArea", address.getDeliveryInstallationArea().toLowerCase());
            }
            if (address.getDeliveryInstallationType() != null && address.getDeliveryInstallationType().length() > 0)
            {
                addressHash.put("addr.deliveryInstallationType", address.getDeliveryInstallationType().toLowerCase());
            }
            if (address.getDirection() != null && address.getDirection().length() > 0)
            {
                addressHash.put("addr.direction", address.getDirection().toLowerCase());
            }
            if (address.getHouseNumber() != null && address.getHouseNumber().length() > 0)
            {
                addressHash.put("addr.houseNumber", address.getHouseNumber().toLowerCase());
            }
            if (address.getPostalCode() != null && address.getPostalCode().length() > 0)
            {
                addressHash.put("addr.postalCode", address.getPostalCode().toLowerCase());
            }
            if (address.getPrecinct() != null && address.getPrecinct().length() > 0)
            {
                addressHash.put("addr.precinct", address.getPrecinct().toLowerCase());
            }
            // The post box is stored with its original case, unlike the other address fields.
            if (address.getPostBox() != null && address.getPostBox().length() > 0)
            {
                addressHash.put("addr.postBox", address.getPostBox());
            }
            if (address.getState() != null && address.getState().length() > 0)
            {
                addressHash.put("addr.state", address.getState().toLowerCase());
            }
            if (address.getStreetAddressLine() != null && address.getStreetAddressLine().length() > 0)
            {
                addressHash.put("addr.streetAddressLine", address.getStreetAddressLine().toLowerCase());
            }
            if (address.getStreetName() != null && address.getStreetName().length() > 0)
            {
                addressHash.put("addr.streetName", address.getStreetName().toLowerCase());
            }
            if (address.getUnitID() != null && address.getUnitID().length() > 0)
            {
                addressHash.put("addr.unitID", address.getUnitID().toLowerCase());
            }

            ret.add(addressHash);
        }

        return ret;
    }


    /**
     * Same processing as the one used 
     * for the names
     * 
     */    
    private static List<Hashtable<String, String>> fillDisabilityCodeTables(Patient patient)
    {
        // One table per disability code. A null code yields an empty table that still counts as
        // one alternative.
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        for (int i = 0; i < PatientExtractor.countDisabilityCodes(patient); i++)
        {

            String code = PatientExtractor.extractDisabilityCode(patient, i);

            Hashtable<String, String> codeHash = new Hashtable<String, String>();
            // Hashtable rejects null values, so the null check must stay ahead of the put.
            if (code != null) codeHash.put("disabilityCode", code.toLowerCase());

            ret.add(codeHash);
        }

        return ret;
    }

    /**
     * Same processing as the one used 
     * for the names
     * 
     */    
    private static List<Hashtable<String, String>> fillEthnicGroupCodeTables(Patient patient)
    {
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        // Same layout as the disability codes, under the key ethnicGroupCode.
        for (int i = 0; i < PatientExtractor.countEthnicGroupCodes(patient); i++)
        {
            String code = PatientExtractor.extractEthnicGroupCode(patient, i);

            Hashtable<String, String> codeHash = new Hashtable<String, String>();
            if (code != null) codeHash.put("ethnicGroupCode", code.toLowerCase());

            ret.add(codeHash);
        }

        return ret;
    }

    /**
     * Same processing as the one used 
     * for the names
     * 
     */    
    private static List<Hashtable<String, String>> fillCitizenshipTables(Patient patient)
    {
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        // Same layout as the disability codes, under the key citizenship.
        for (int i = 0; i < PatientExtractor.countCitizenships(patient); i++)
        {
            String code = PatientExtractor.extractCitizenship(patient, i);

            Hashtable<String, String> codeHash = new Hashtable<String, String>();
            if (code != null) codeHash.put("citizenship", code.toLowerCase());

            ret.add(codeHash);
        }

        return ret;
    }

    /**
     * Same processing as the one used 
     * for the names
     * 
     */    
    private static List<Hashtable<String, String>> fillRaceCodeTables(Patient patient)
    {
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        // Same layout as the disability codes, under the key raceCode.
        for (int i = 0; i < PatientExtractor.countRaceCodes(patient); i++)
        {
            String code = PatientExtractor.extractRaceCode(patient, i);

            Hashtable<String, String> codeHash = new Hashtable<String, String>();
            if (code != null) codeHash.put("raceCode", code.toLowerCase());

            ret.add(codeHash);
        }

        return ret;
    }

    /**
     * Fill all the ids (patient ids and otherIDs)
     * 
     */    
    private static  List<Hashtable<String, String>> fillIdentifiersTables(Patient patient)
    {
        // Starts empty so that the first valid identifier creates the first row in appendIdToAll.
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        // Patient ids are applied before other ids. When both hold the same root, the other id
        // becomes an added alternative row.
        if (patient.getId() != null)
        {
            for(int i = 0; i < patient.getId().size(); i++)
            {
                appendIdToAll(patient.getId().get(i), ret);
            }
        }

        List<II> otherIds = PatientExtractor.extractOtherIDs(patient);

        // A null list of other ids adds nothing.
        if (otherIds != null)
        {
            for(int i = 0; i < otherIds.size() ; i++)
            {
                appendIdToAll(otherIds.get(i), ret);
            }
        }

        return ret;
    }

    /**
     * Append the given id to all id hashtables
     * 
     * if id exists already on hashtables, new versions of them with the new value are added
     */    
    private static void appendIdToAll(II id, List<Hashtable<String, String>> list)
    {

        // Ids with a null or blank root or extension are ignored. The root becomes the key as
        // given, and the extension is stored lowercased.
        if (id.getRoot() != null && id.getRoot().trim().length() > 0 && id.getExtension() != null && id.getExtension().trim().length() > 0)
        {

            // nothing exists, create first versions of hashes
            if (list.size() == 0)
            {
                Hashtable<String, String> idHash = new Hashtable<String, String>();
                idHash.put(id.getRoot(), id.getExtension().toLowerCase());
                list.add(idHash);
            }
            else
            {
                // either the hashes already hold a value for my id, and we create new versions of them with my id,
                // or we append my id to them

                // 		  lookup the first hashtable, if the value for my id key is already in, create new versions else append
                if (list.get(0).containsKey(id.getRoot()))
                {
                    // create new versions of existing hashes with id appended
                    List<Hashtable<String, String>> to_be_added = new ArrayList<Hashtable<String, String>>();

                    // iterate the existing hashes
                    for (int i = 0; i < list.size(); i++)
                    {
                        // create a new version of the hash in to_be_added with the value of my id
                        Hashtable<String, String> copy = new Hashtable<String, String>();
                        // Reached when the first row already holds this root; only that first row
                        // is checked. Every row is copied with that root's value replaced, and the
                        // copies are appended, doubling the list. Ids (R1, a), (R2, b), (R1, c)
                        // give [{R1=a, R2=b}, {R1=c, R2=b}].
                        Enumeration<String> keys = list.get(i).keys();
                        while (keys.hasMoreElements())
                        {
                            String key = keys.nextElement();
                            // if the key is my id then put my id
                            if (key.equalsIgnoreCase(id.getRoot()))
                            {
                                copy.put(key, id.getExtension().toLowerCase());
                            }
                            else
                            {
                                copy.put(key, list.get(i).get(key));
                            }
                        }
                        to_be_added.add(copy);
                    }
                    // this add new hashes to list
                    for (int i = 0; i < to_be_added.size() ; i++)
                    {
                        list.add(to_be_added.get(i));
                    }
                }
                else
                {
                    // A root not yet in the first row is added to every row, so ids with different
                    // roots combine within the same row.
                    for(int i = 0; i < list.size() ; i++)
                    {
                        list.get(i).put(id.getRoot(), id.getExtension().toLowerCase());
                    }
                }
            }
        }

    }

    /**
     * Get a small blob from a patient
     **/
    public static HashSet<String[]> getSmallBlob(Integer patientPK, Patient jaxbpatient, MatchingAttribute[] matchingAttributes) 
    throws NoSuchFieldException, IllegalAccessException, IntrospectionException, InstantiationException, InvocationTargetException
    {
        // Rows are built without the middle-name split and without identifiers, so small blobs
        // carry only demographic values.
        List<Hashtable<String, String>> patientHashTables = BlobExtractor.patientToHashtables(jaxbpatient, false, false);
        // A HashSet of arrays compares arrays by identity, so duplicates are removed by the
        // explicit scan below, not by the set.
        HashSet<String[]> smallBlobsList = new HashSet<String[]> ();
        Hashtable<String, String> patientHashtable;
        String[] smallBlobArray;
        boolean alreadyInList; 
        for (Iterator<Hashtable<String, String>> iter = patientHashTables.iterator(); iter.hasNext();)
        {
            patientHashtable = iter.next();
            // Position 0 holds the patient key and position i holds the value of matching
            // attribute i-1, so the array is one longer than the attribute list.
            smallBlobArray = new String[1+matchingAttributes.length];
            
            // A null key becomes the text null here, as String.valueOf does for a null object.
            smallBlobArray[0] = String.valueOf(patientPK);
            
            for(int i=1; i<=matchingAttributes.length; i++)
            {
                // A missing attribute, a missing attribute name or a missing value in the row
                // leaves the position null.
                if (matchingAttributes[i-1]!=null && matchingAttributes[i-1].getAttribute()!=null )
                {
                    
                    smallBlobArray[i] = patientHashtable.get(matchingAttributes[i-1].getAttribute());
                    
                }    
            }
            alreadyInList=false;
            // Linear scan with Arrays.equals, which compares content and treats two nulls as
            // equal. Rows that differ only in attributes that are not configured produce equal
            // arrays, so only one of them is kept.
            for (String[] inList : smallBlobsList) 
            {
                if (Arrays.equals(inList, smallBlobArray))
                {
                    alreadyInList = true;
                    break;
                }                    
            }
            if (!alreadyInList)
            {
                smallBlobsList.add(smallBlobArray);
            }
        }
        return smallBlobsList;
    }

    /**
     * Collection operations to manage the creation of hash values
     */
    private static void appendHashtableListToAll(List<Hashtable<String, String>> to_be_added, List<Hashtable<String, String>> list)
    {

        // Cartesian product in place: every existing row is combined with every table in
        // to_be_added. With an empty list the tables are adopted as they are, without copying.
        if (list.size() == 0)
        {
            list.addAll(to_be_added);
        }
        else
        {
            // Snapshot of the rows before anything is merged, so the copies made for the second
            // and later tables do not carry the first table's values.
            List<Hashtable<String, String>> clone = cloneListHash(list);

            for (int j = 0; j < to_be_added.size() ; j++)
            {

                // The first table is merged into the existing rows in place. Each later table is
                // merged into a fresh copy of the snapshot, which is then appended. Rows
                // [{f=smith}] with [{city=a}, {city=b}] become [{f=smith, city=a}, {f=smith,
                // city=b}]; an empty to_be_added leaves the list unchanged.
                if (j == 0)
                {
                    appendHashtableToAll(to_be_added.get(0), list);
                }
                else
                {
                    List<Hashtable<String, String>> clone2 = cloneListHash(clone);

                    // appendHashtableToAll returns the list it was given, so the merged copies are
                    // what gets appended.
                    list.addAll(appendHashtableToAll(to_be_added.get(j), clone2));
                }
            }
        }
    }

    /**
     * Collection operations to manage the creation of hash values
     */
    private static List<Hashtable<String, String>> appendHashtableToAll(Hashtable<String, String> to_be_added, List<Hashtable<String, String>> list)
    {

        // Merges one table into every row in place, overwriting keys the row already has. An empty
        // list adopts the table object itself, so later merges into that row also change the table
        // that was passed in.
        if (list.size() == 0)
        {
            list.add(to_be_added);
        }
        else
        {
            for (int i = 0; i < list.size(); i++)
            {

                Hashtable<String, String> to_be_filled = list.get(i);

                Enumeration<String> e = to_be_added.keys();

                while(e.hasMoreElements())
                {
                    String key = e.nextElement();
                    // The values come from a Hashtable, so none is null and the put cannot reject
                    // them.
                    to_be_filled.put(key, to_be_added.get(key));
                }
            }
        }
        return list;
    }

    /**
     * Collection operations to manage the creation of hash values
     */
    private static List<Hashtable<String, String>> appendValuePairToAll(String key, String value, List<Hashtable<String, String>> list)
    {
        // Null or empty values are dropped, leaving the key absent rather than stored empty.
        if (value != null && value.length() > 0)
        {

            // With no rows yet, a single row is created holding only this pair. Otherwise the pair
            // is written into every row, replacing any earlier value for the key.
            if (list.size() == 0)
            {
                Hashtable<String, String> to_be_added = new Hashtable<String, String>();
                to_be_added.put(key, value);
                list.add(to_be_added);
            }
            else
            {
                for(int i = 0; i < list.size() ; i++)
                {
                    Hashtable<String, String> to_be_filled = list.get(i);
                    to_be_filled.put(key, value);
                }
            }
        }

        return list;
    }

    /**
     * Utility method to handle the conversion of types when building the
     * small blob
     */
    private static String toStringIfNotNull(Object in)
    {
        // Passes null through so callers can hand the result straight to appendValuePairToAll,
        // which skips null.
        if (in == null)
        {
            return null;
        }
        else
        {
            return in.toString();
        }
    }

    /**
     * Utility method to handle the conversion of types when building the
     * small blob
     */
    private static String toLowerCaseIfNotNull(Object in)
    {
        if (in == null)
        {
            return null;
        }
        else
        {
            // Goes through toString so that non-string values from the extractor can be lowercased
            // as text.
            return in.toString().toLowerCase();
        }
    }

    /**
     *  Collection utility clone a set of hash values
     */
    private static List<Hashtable<String, String>> cloneListHash(List<Hashtable<String, String>> toClone)
    {
        // Each table is copied key by key and the String values are immutable, so changing a copy
        // never changes the source list. The append helpers rely on this to keep their snapshots
        // intact.
        List<Hashtable<String, String>> ret = new ArrayList<Hashtable<String, String>>();

        for (int i = 0; i < toClone.size(); i++)
        {
            ret.add(cloneHash(toClone.get(i)));
        }

        return ret;
    }


    /**
     *  Collection utility clone a given value
     */
    private static Hashtable<String, String> cloneHash(Hashtable<String, String> toClone)
    {
        Hashtable<String, String> ret = new Hashtable<String, String>();

        Enumeration<String> keys = toClone.keys();

        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            ret.put(key, toClone.get(key));
        }

        return ret;
    }

    /**
     * Helper method to convert a table 
     * of string values to a concatenated string
     * for data storage
     */
    public static String convertArrayToString(Object[] to_be_converted)
    {
        // Encodes each element as a two-digit length followed by the value, trimmed, lowercased
        // and cut to 99 characters. For {12, Smith, null} the result is 021205smith00.
        String ret = "";

        for(int i = 0; i < to_be_converted.length; i++)
        {
            // A null element is written as length 00 with no value, the same encoding that an
            // empty or blank string gets.
            if (to_be_converted[i] == null)
            {
                ret += valueOf(0);
            }
            else
            {
                String valueToAdd =to_be_converted[i].toString().trim().toLowerCase();
                // Capping at 99 keeps every length to two digits, which valueOf pads but never
                // truncates.
                if (valueToAdd.length()>99)
                {
                    valueToAdd = valueToAdd.substring(0, 99);
                }
                ret += valueOf(valueToAdd.length())+valueToAdd;
            }
        }

        return ret;
    }

    /**
     * Helper method, format a string
     * 
     * On the blob it is always the size of the value that is stored
     * this method is making sure that for values shorter than
     * 10 this information is still represented by using two characters
     */
    private static String valueOf(int i)
    {
        // Pads 0 to 9 with a leading zero, so 5 becomes 05; values of 10 and above are returned
        // unchanged.
        String x = String.valueOf(i);
        if (x.length() == 1)
        {
            return "0"+x;
        }
        else
        {
            return x;
        }
    }

    /**
     * From small blob to hashtable
     * 
     * small blob has the patient id in first position + then values based on the config 
     */
    public static Hashtable<String, String> blobToHashtable(String[] splittedblob, MatchingAttribute[] matchingAttributes)
    {
        Hashtable<String, String> hashPerson = new Hashtable<String, String>();
        
        // A null attribute list yields an empty table.
        if (matchingAttributes!=null)
        {
        	
            // Starts at 1 because position 0 of the blob holds the patient key. Position index
            // pairs with attribute index-1, the layout getSmallBlob writes, so the array must hold
            // at least one more entry than the attribute list.
            int index=1;
            while(index<=matchingAttributes.length)
            {
            	// Null blob values and null attributes are skipped, so attributes without a value
            	// are absent from the table.
            	if((splittedblob[index] != null) && (matchingAttributes[index-1]!=null))
            	{
            		hashPerson.put(matchingAttributes[index-1].getAttribute(), splittedblob[index]);
            	}
            	index++;
            }
        }

        return hashPerson;
    }

}
