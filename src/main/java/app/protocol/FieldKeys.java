/*
 * Gathers the keys the report uses to look up questionnaire answers, one constant per field. Some
 * are new Key objects built from fixed GUID strings. Others reuse the instance from
 * ProtocolConstants, so the report and the scoring look a shared question up under the same key.
 * Because Key compares its value case-insensitively, a Key made elsewhere from the same GUID in
 * other letter case matches these too.
 */
package app.protocol;

/**
 * Questionnaire keys read by the report. Where the report reads a question that the scoring reads
 * too, the key is the ProtocolConstants one.
 */
public final class FieldKeys {
    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private FieldKeys() {
    }

    /**
     * Changing one of these GUID strings makes the report look under a different key, so it no
     * longer finds the answer stored under the old one.
     */
    public static final Key HEADER_NUMBER = new Key("e9422b32-2483-4951-960f-c6a4a2488716");
    /**
     * The contact fields alias ProtocolConstants keys, so the report reads the same answers the
     * scoring reads, not copies under new GUIDs.
     */
    public static final Key CONTACT_PRIMARY = ProtocolConstants.customerNameKey;
    public static final Key CONTACT_SECONDARY = ProtocolConstants.craftsmanNameKey;
    public static final Key CONTACT_LOCATION = ProtocolConstants.ADDRESS_COPY;
    public static final Key CONTACT_ISSUER = new Key("82762022-bb28-47fd-97bc-8c1c61c415f8");
    public static final Key INTRO_FIRST = new Key("9af770c1-643e-422d-955d-10033a469136");
    public static final Key INTRO_SECOND = ProtocolConstants.BUILDING_YEAR;
    public static final Key INTRO_THIRD = new Key("3f18b74f-4ac5-42cd-83c7-14d34e42a7d0");
    public static final Key INTRO_AMOUNT = ProtocolConstants.LIVING_AREA;
    public static final Key INTRO_FIFTH = new Key("5c993f8e-c309-41f8-90f5-59b6d3ff6793");
    /**
     * The GLE and SLE groups each have five fields and a choice key, all with GUIDs of their own,
     * except SLE_ENABLED, which reuses guidY.
     */
    public static final Key GLE_FIRST = new Key("736616ca-87e4-486f-8574-4616bb3f40b2");
    public static final Key GLE_SECOND = new Key("22c73c09-33d9-4c9a-8f0d-0d7ddede4beb");
    public static final Key GLE_THIRD = new Key("9a84047b-4ce8-498e-8bfa-8165304f7867");
    public static final Key GLE_FOURTH = new Key("76f458f6-8174-458a-9ca5-e066e9d1551a");
    public static final Key GLE_FIFTH = new Key("db26b523-e041-4d0d-b3a9-464e428d296d");
    public static final Key GLE_CHOICE = new Key("caead4d2-af90-44ca-beec-df67e0397c18");
    public static final Key SLE_ENABLED = ProtocolConstants.guidY;
    public static final Key SLE_FIRST = new Key("49e3d2b8-9aa5-4110-9c1c-57d344be9ce3");
    public static final Key SLE_SECOND = new Key("8e73f023-eb89-4435-a8f9-445754895695");
    public static final Key SLE_THIRD = new Key("792f1b55-5059-4d45-87b2-115b01964ad0");
    public static final Key SLE_FOURTH = new Key("8a67a1ad-e002-4bcb-b618-f7683d8fa361");
    public static final Key SLE_FIFTH = new Key("d2e75e70-f9a7-48b9-aca2-0a2a8f904d03");
    public static final Key SLE_CHOICE = new Key("9170fe4a-7e8f-415b-9eb6-08c2950b1b64");
    /**
     * The ITEM_1_1_D keys take guidI0 and guidP1 from ProtocolConstants. ITEM_1_3 and ITEM_1_6 get
     * new GUIDs, so only the report reads them.
     */
    public static final Key ITEM_1_1_D_GLE = ProtocolConstants.guidI0;
    public static final Key ITEM_1_1_D_SLE = ProtocolConstants.guidP1;
    public static final Key ITEM_1_3_GLE = new Key("362157dc-7c00-407a-b212-e3f9809a5fdf");
    public static final Key ITEM_1_3_SLE = new Key("8e2da919-f634-4ac4-ae7e-fa5c09d4ac51");
    public static final Key ITEM_1_6 = new Key("e518529f-b937-43da-8630-def9f00462d2");
    /**
     * The item 2 keys all alias ProtocolConstants, so a changed GUID there changes what both the
     * report and the scoring read.
     */
    public static final Key ITEM_2_TYPE = ProtocolConstants.guidB2;
    public static final Key ITEM_2_1_YEAR = ProtocolConstants.guidC2;
    public static final Key ITEM_2_1_FLAG = ProtocolConstants.guidE2;
    public static final Key ITEM_2_2 = ProtocolConstants.guidF2;
    public static final Key ITEM_3_2_FIRST = new Key("39df9b93-8ecf-4abe-9625-97555edadbf9");
    public static final Key ITEM_3_2_SECOND = new Key("067fba02-8331-4097-928b-f4bca4df27a9");
    public static final Key ITEM_3_3 = ProtocolConstants.guidU2;
    public static final Key ITEM_3_4_FLAG = ProtocolConstants.guidV2;
    public static final Key ITEM_4_1 = new Key("4fa9efbc-ac66-4c71-8e29-df1fb00172a0");
    public static final Key ITEM_4_1_FLAG = new Key("d3f2a475-3fea-4a79-a442-ef0429dd7fe7");
    public static final Key ITEM_4_2 = new Key("35c031af-9da2-455d-88c5-e0a98952ddbd");
    /**
     * REMARK_1 to REMARK_5 are the ADVICE keys of ProtocolConstants in the same order.
     * REMARK_GENERAL has a GUID of its own.
     */
    public static final Key REMARK_1 = ProtocolConstants.ADVICE_1;
    public static final Key REMARK_2 = ProtocolConstants.ADVICE_2;
    public static final Key REMARK_3 = ProtocolConstants.ADVICE_3;
    public static final Key REMARK_4 = ProtocolConstants.ADVICE_4;
    public static final Key REMARK_5 = ProtocolConstants.ADVICE_5;
    public static final Key REMARK_GENERAL = new Key("6fc0bf49-bd65-4169-a653-fa7a81a8875e");
    /**
     * DETAIL_CHOICE and its seven options, and the three BACK_CHOICE keys, are report-only GUIDs
     * with no ProtocolConstants counterpart.
     */
    public static final Key DETAIL_CHOICE = new Key("bbab433d-7d0a-4ca6-986d-8dedc8f8edc2");
    public static final Key DETAIL_OPTION_1 = new Key("ab152964-4ad1-45f0-967c-9fdacf51fa08");
    public static final Key DETAIL_OPTION_2 = new Key("e2e109ea-c7a1-460c-b687-d813a55de9c0");
    public static final Key DETAIL_OPTION_3 = new Key("19f42f68-cf10-467d-a597-67b8e7fc9a68");
    public static final Key DETAIL_OPTION_4 = new Key("79293ce8-22ef-45b0-a66e-e16e65567a61");
    public static final Key DETAIL_OPTION_5 = new Key("9009b6d8-020c-42e3-a847-519fdbbf376c");
    public static final Key DETAIL_OPTION_6 = new Key("c1aad3ca-2df0-4d44-b5e5-9a98e0fe50c2");
    public static final Key DETAIL_OPTION_7 = new Key("4a0a6359-9a01-4cfe-98ab-a847dde7a77a");
    public static final Key BACK_CHOICE_1 = new Key("03acc07b-a8d6-4c30-854e-7be0cb2d5f57");
    public static final Key BACK_CHOICE_2 = new Key("b60de06e-3bc2-49b5-b193-42df4e42fc12");
    public static final Key BACK_CHOICE_3 = new Key("9f481d4a-ea40-4f44-9493-62de5fc33be6");
}
