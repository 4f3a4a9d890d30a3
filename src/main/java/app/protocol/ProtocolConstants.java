/*
 * Builds a large set of Key objects from fixed literal strings, once, when the class is first
 * initialized, and exposes each one as a public static final field that other code uses to name
 * form values. Alongside them sit aliases that reuse an existing Key instance, Android string
 * resource ids, result codes copied from AppStrings, and the decimal ordinals of two PartyRole
 * constants. The second part groups integer page types into int arrays: each public predicate
 * reads a FormPage's getType() and hands it, with one array, to the shared private containsCode
 * scan. Static fields initialize from top to bottom, so an alias or derived value must stay below
 * the field it reads.
 */
package app.protocol;

import app.dialog.FormPage;

import types.PartyRole;

import app.common.AppStrings;
import de.zentedor.zvplan.app.R;

/**
 * Every member is static and there is no instance state, so callers use the fields and predicates
 * directly on the class; all initializers run in source order the first time the class is
 * initialized.
 */
public class ProtocolConstants
{
    /**
     * Each line calls the Key constructor with its own literal, so every field here is a separate
     * instance even where two names differ by a single letter. Renaming a field leaves the
     * literal, and so the built Key, unchanged; editing the literal changes what the Key is built
     * from, while every reference to the field keeps compiling.
     */
    public static final Key guidCCap = new Key("1688e0bf-25dd-4778-a167-a7a4fed558c0");
    public static final Key guidDCap = new Key("0fc32e9d-2800-466b-88e6-9856e2cf526f");
    public static final Key guidECap = new Key("56810e4e-1bb3-4de7-a218-29c994f22043");
    public static final Key guidFCap = new Key("9c6fa60f-ae9a-4d44-bab0-3d6d6fe18b6b");
    public static final Key guidGCap = new Key("ced24ef3-9e57-4c16-a4d0-bb7382d55a08");
    public static final Key guidHCap = new Key("45f045d7-285a-48ae-bf54-84640fb47ac8");
    public static final Key guidICap = new Key("1274e329-0c9d-4588-a060-55c2b9cf5971");
    public static final Key guidJCap = new Key("39e1e19f-036d-4591-b841-b4c18740580f");
    public static final Key guidKCap = new Key("1743f4a3-8f0d-4e34-a1df-71cffa905f3b");
    public static final Key guidLCap = new Key("e8bfe180-0958-4eb6-ab5b-77ef6d25689a");
    public static final Key guidMCap = new Key("66ad61a3-996e-448a-9e8d-7fc6cd4184df");
    public static final Key guidNCap = new Key("87f8a580-5017-4b4f-9c45-47713bec2f81");
    public static final Key guidOCap = new Key("4c279bf5-9c59-48c5-9f31-29ffe383512e");
    public static final Key guidPCap = new Key("8591011d-194f-4bc0-b826-892c532a2019");
    public static final Key guidQCap = new Key("9c44923c-9218-4276-8300-e7ef85f33fc5");
    public static final Key guidRCap = new Key("c00a9754-6380-4d27-ae5c-fb58d16a9754");
    public static final Key guidSCap = new Key("0ca34c3c-5644-412d-81d8-22f3e8a0a890");
    public static final Key guidTCap = new Key("a1112ce2-1e29-49bb-9295-69407fcd3dad");
    public static final Key guidUCap = new Key("8824ba84-a2a9-421c-9314-e707b940a4e7");
    public static final Key guidVCap = new Key("3023bbd9-e1c1-4461-8fc2-ae9cf4d8d3f6");
    public static final Key guidWCap = new Key("a02de873-71df-490e-9b4b-b144631168ea");
    public static final Key guidXCap = new Key("ed767eb1-273d-4c37-9836-4b3e5d1b349b");
    public static final Key guidYCap = new Key("57cec803-9ddc-4d2b-9672-67a35660599a");
    public static final Key guidZCap = new Key("19ca3e5a-83a9-462c-b12a-40ec90d260a3");
    /**
     * Declaration position carries no meaning: guidACap and guidBCap follow guidZCap, and nothing
     * in this class iterates over the fields or depends on their order beyond the aliases further
     * down.
     */
    public static final Key guidACap = new Key("256501f2-be93-4008-accb-8fef07571394");
    public static final Key guidBCap = new Key("75459342-0b3b-4056-9c14-9d3ce2a1173d");
    /**
     * The names ending in 2 form a second run from C to Z, each with a literal different from its
     * counterpart without the 2, so guidCCap and guidCCap2 are not interchangeable.
     */
    public static final Key guidCCap2 = new Key("24564df6-9d9f-4492-a93a-7748a03a318b");
    public static final Key guidDCap2 = new Key("53e41f9f-373b-455d-bb7d-bdeadb49e6d3");
    public static final Key guidECap2 = new Key("e8823f33-a477-43c7-b9d4-4894e13bf082");
    public static final Key guidFCap2 = new Key("447c8f0f-cf0f-48af-915d-7f64cb21567a");
    public static final Key guidGCap2 = new Key("195eeeea-f19f-4b8d-9897-e156e7084b93");
    public static final Key guidHCap2 = new Key("236e05aa-3a06-4e36-9b79-c60674ead6bd");
    public static final Key guidICap2 = new Key("8143347d-6b45-4f48-bcf1-825ea69cb745");
    public static final Key guidJCap2 = new Key("920483b7-f7e7-48dc-b039-f927d5fed229");
    public static final Key guidKCap2 = new Key("468d21b7-3287-41c6-b626-731211e6420e");
    public static final Key guidLCap2 = new Key("20861883-f0a0-4e91-8016-5bd80c9978b5");
    public static final Key guidMCap2 = new Key("c7818081-52fa-4828-bee0-ea55fe97ec86");
    public static final Key guidNCap2 = new Key("7f90c778-9be2-4473-a524-11bc2e107ee6");
    public static final Key guidOCap2 = new Key("b8246d01-5c4f-4f67-b1ae-4e72282bea0b");
    public static final Key guidPCap2 = new Key("287533e8-c371-4b08-955d-c9280bb7abc2");
    public static final Key guidQCap2 = new Key("f24ca042-92a6-4e0c-9fb7-0bb8ea789e3e");
    public static final Key guidRCap2 = new Key("77a2f307-be6d-4e94-86f2-3eef3d456fef");
    public static final Key guidSCap2 = new Key("81cbe704-163a-40f6-a56d-54f9eccf459b");
    public static final Key guidTCap2 = new Key("56212ad5-43a3-4d64-a457-6352f74a20db");
    public static final Key guidUCap2 = new Key("51b62fd4-f493-4450-a8cc-cbe982088648");
    public static final Key guidVCap2 = new Key("4f2d49d2-aa23-48ca-94eb-a75d21c68e93");
    public static final Key guidWCap2 = new Key("3f115c30-c46c-4716-bb8c-b9acb02c4a9e");
    public static final Key guidXCap2 = new Key("ba4ef3ef-0aee-42a2-86c2-8836f5e88a96");
    public static final Key guidYCap2 = new Key("8211789b-51b7-4cc2-a3e1-85f065640748");
    public static final Key guidZCap2 = new Key("c7e77d8c-5f19-4a30-8484-3c63a2991065");

    /**
     * Another run of 26 keys, A0 through Z0, each built from its own literal; the digit in the
     * name is not an index, and no array or loop refers to these fields.
     */
    public static final Key guidA0 = new Key("6fee3882-d4d6-466a-8cf4-03c3cf37fcb4");
    public static final Key guidB0 = new Key("c1f8157d-5656-4a82-a5df-07036ba773f2");
    public static final Key guidC0 = new Key("7f38c07b-2202-470f-ba9b-655f3482d0a9");
    public static final Key guidD0 = new Key("dfd76d22-faba-48f7-ab46-5313845f07fa");
    public static final Key guidE0 = new Key("df5fc557-ecba-4ec2-8a2d-d4dfa1b4b325");
    public static final Key guidF0 = new Key("53737b9a-5592-4404-936e-e4bc1f944669");
    public static final Key guidG0 = new Key("699545d4-0c83-4050-9987-1f5330b5eae9");
    public static final Key guidH0 = new Key("2d9e6b03-31fa-4079-8a07-168aca0356a9");
    public static final Key guidI0 = new Key("8189a3b7-abb7-45be-b74e-6542207c9cf4");
    public static final Key guidJ0 = new Key("f343d5f0-5448-4230-a20d-1e5905223adc");
    public static final Key guidK0 = new Key("d078c1e6-fa13-4f6c-abc1-d98ceeac470f");
    public static final Key guidL0 = new Key("078a8427-f1b4-4dbb-aa91-143f265c2d97");
    public static final Key guidM0 = new Key("6185b3b5-487c-4ce7-8be9-7ea8539a2776");
    public static final Key guidN0 = new Key("034a020c-9a8c-48bd-b434-eb1f1ae9e8d6");
    public static final Key guidO0 = new Key("13a154e5-e73b-4cd0-9bfc-cd3a2fbae79e");
    public static final Key guidP0 = new Key("bb9eb9c8-54af-431f-80dd-4b4a1e0ace1e");
    public static final Key guidQ0 = new Key("f41500f0-2073-44ed-8f9f-7e2849c10465");
    public static final Key guidR0 = new Key("26819401-1878-43bc-a715-cf86149c6235");
    public static final Key guidS0 = new Key("8899d89d-49e4-4bd6-84ab-b5d004135983");
    public static final Key guidT0 = new Key("2e4d1984-fe3f-46e0-a520-c1b35d8451ca");
    public static final Key guidU0 = new Key("08d0df85-7b8e-49e4-b87e-847cbe7c3282");
    public static final Key guidV0 = new Key("19b7e261-d527-4405-b997-f9dfb282db95");
    public static final Key guidW0 = new Key("7a1efa69-feea-4deb-93bd-bb3455e828b9");
    public static final Key guidX0 = new Key("1dde9146-c824-4540-9ea8-dafcd24e4749");
    public static final Key guidY0 = new Key("7bb896f4-8b58-4475-ad17-0f66efaa4c9e");
    public static final Key guidZ0 = new Key("a9f1dd3d-6ba4-414b-bf6e-a6a5fe300368");

    /**
     * The Cap variants of the 0 run are separate Key instances with their own literals; guidA0 and
     * guidA0Cap never share an object.
     */
    public static final Key guidA0Cap = new Key("1144baa8-6e00-4fb3-ac44-40f104872a28");
    public static final Key guidB0Cap = new Key("633362e7-e459-4181-b624-d197942918cd");
    public static final Key guidC0Cap = new Key("dc0c5920-1618-47e0-b79e-8fb5eb8fe486");
    public static final Key guidD0Cap = new Key("56c450aa-391f-428a-b7bd-36af689bc900");
    public static final Key guidE0Cap = new Key("7b8d3d01-dbd5-438e-97ca-dab88c0b9bc0");
    public static final Key guidF0Cap = new Key("f20147f8-acea-4703-96f9-136b4330eef8");
    public static final Key guidG0Cap = new Key("97bc46c9-6579-45de-9c86-9c7a2ba5445b");
    public static final Key guidH0Cap = new Key("12e9d317-a064-4bc9-b119-b2fb8a96a41d");
    public static final Key guidI0Cap = new Key("11b66204-5b3b-4578-a46f-f41e8e082c0b");
    public static final Key guidJ0Cap = new Key("0867cf1f-af9b-434b-af2a-e8d5bb988543");
    public static final Key guidK0Cap = new Key("32702b6e-ec0d-43a2-856f-51b671137923");
    public static final Key guidL0Cap = new Key("e4039710-536e-4548-9f53-b702042bd0ea");
    public static final Key guidM0Cap = new Key("d56aa421-5fe8-411d-9b2b-df789fe172ab");
    public static final Key guidN0Cap = new Key("9aafba0f-f8ab-457c-9e65-020dfb907264");
    public static final Key guidO0Cap = new Key("f99f5e54-61a4-4551-b867-83e65f096955");
    public static final Key guidP0Cap = new Key("e2c1b0bd-e71d-41c0-83d2-5fb99043c4ad");
    public static final Key guidQ0Cap = new Key("08d0088e-4ad2-46b0-ae9e-39393e0910c2");
    public static final Key guidR0Cap = new Key("f4254be6-a993-4f1d-8485-cecc521cfd01");
    public static final Key guidS0Cap = new Key("d3b92418-6e09-4f4e-acde-6d73e2b07ff3");
    public static final Key guidT0Cap = new Key("1a92b9b1-4279-418e-b013-f8406e059d2f");
    public static final Key guidU0Cap = new Key("b8b88447-7cf9-43c4-81bc-f567c42ec3d9");
    public static final Key guidV0Cap = new Key("99e30c40-274c-446a-a35c-66052b597482");
    public static final Key guidW0Cap = new Key("686be3b1-d1e6-4322-8144-4c0a2cf1206c");
    public static final Key guidX0Cap = new Key("3b800b03-9962-4793-afd4-895c55e5bf45");
    public static final Key guidY0Cap = new Key("8444c089-5843-45e1-972e-cb81ab3998bf");
    public static final Key guidZ0Cap = new Key("5d53fc10-02b6-429b-bb7c-054b9cc7fc9e");

    /**
     * A run of 26 keys, A1 through Z1, built the same way as the runs above.
     */
    public static final Key guidA1 = new Key("f13da68d-8234-435a-b7ac-d22b93fce166");
    public static final Key guidB1 = new Key("bb3b13ce-2312-4b20-97c4-17de9d4577c6");
    public static final Key guidC1 = new Key("3cd4ad3a-774a-4750-88ac-a89df028eaeb");
    public static final Key guidD1 = new Key("46649ca0-2b0b-4ec8-80f0-fa71d1d5d429");
    public static final Key guidE1 = new Key("08c9059e-dbf1-44cc-8d0f-1e25956dc18c");
    public static final Key guidF1 = new Key("f95e75e1-5dad-460a-952e-e3603fbee798");
    public static final Key guidG1 = new Key("a022794e-e432-4052-8132-490cc144322f");
    public static final Key guidH1 = new Key("4241f746-3474-49df-a8ab-f4c2d2fd02c0");
    public static final Key guidI1 = new Key("f7837210-96df-410f-bb00-cc6baf2f90d9");
    public static final Key guidJ1 = new Key("25ded141-68fc-47f2-826f-78f1ddb92c6c");
    public static final Key guidK1 = new Key("922e7437-4b95-461e-a0b0-6f704eeefeda");
    public static final Key guidL1 = new Key("269fce86-660f-4060-85fc-428c0c0bbba8");
    public static final Key guidM1 = new Key("43e9a4a9-b238-4c79-92e9-7d65b29d05a5");
    public static final Key guidN1 = new Key("f39a9eee-4b0b-43c0-be1b-43fad78273d0");
    public static final Key guidO1 = new Key("7f95af81-13db-4d44-ba6c-32d0f17ba273");
    public static final Key guidP1 = new Key("5bbc4379-b2af-4793-9edb-671890c73879");
    public static final Key guidQ1 = new Key("3dc6bb1e-9d84-485a-9c31-6339de1b21f3");
    public static final Key guidR1 = new Key("09a18071-227f-4352-afbd-86e56927e07d");
    public static final Key guidS1 = new Key("83e7c0d2-b292-45b9-b80e-8d0b1c7dfc74");
    public static final Key guidT1 = new Key("f567b579-0d1a-4015-91c3-01a16f22edb3");
    public static final Key guidU1 = new Key("055fb726-7ec9-4972-94bf-99b0233481fc");
    public static final Key guidV1 = new Key("8bf9acad-5f03-4490-81ba-eba50ec096eb");
    public static final Key guidW1 = new Key("fa23ac95-ce8a-4646-9940-0fb9b6b59ccb");
    public static final Key guidX1 = new Key("2c15198a-cc09-417f-ac00-80151ce3c2ba");
    public static final Key guidY1 = new Key("ef805dad-64b7-4bbd-acde-662c25916f16");
    public static final Key guidZ1 = new Key("ea52dcff-cc16-47e8-ba58-e1e6ac09dd14");

    /**
     * Cap variants of the 1 run, again 26 separate instances with their own literals.
     */
    public static final Key guidA1Cap = new Key("51ccf37d-0629-4c34-9670-7031b66e4890");
    public static final Key guidB1Cap = new Key("accc60c3-c8ed-4461-84bb-86ec163bf2a2");
    public static final Key guidC1Cap = new Key("7ee13f4f-c4dc-43e0-b6d0-9e2c3ad3b07a");
    public static final Key guidD1Cap = new Key("2ff92b96-b730-4cda-b773-f2c44be0386b");
    public static final Key guidE1Cap = new Key("5d616d55-4e39-4547-b3a7-6edd4c58974f");
    public static final Key guidF1Cap = new Key("f1faeb4c-ece5-44b4-bcf5-72501499ecfc");
    public static final Key guidG1Cap = new Key("ab28ef83-4427-4b31-a3f3-0a5e5031dbe9");
    public static final Key guidH1Cap = new Key("e1b4a069-d9f8-412c-84c7-2e3df6bf77a9");
    public static final Key guidI1Cap = new Key("449c3934-8109-4975-8944-eedb4849b0ba");
    public static final Key guidJ1Cap = new Key("3147e260-575a-418d-bd24-79a1d89cb6d3");
    public static final Key guidK1Cap = new Key("15fc71bb-21a0-4bd2-b5e8-0af1492d1ea9");
    public static final Key guidL1Cap = new Key("2fd6ae5a-caac-44b1-9a00-8e5e968aa759");
    public static final Key guidM1Cap = new Key("ff6b9786-4f60-448a-982f-6abd223e8daa");
    public static final Key guidN1Cap = new Key("42753ebe-6d55-4387-9c88-b28f95d512a2");
    public static final Key guidO1Cap = new Key("36db30ec-e7c6-4895-9315-1bb4344f005f");
    public static final Key guidP1Cap = new Key("75adfb29-9f5f-45bb-829e-280c9b37d020");
    public static final Key guidQ1Cap = new Key("026c5c95-d080-482c-96fd-349b2af268d0");
    public static final Key guidR1Cap = new Key("4b9f5fce-442d-43af-9d0e-8fd7f2d6c6ad");
    public static final Key guidS1Cap = new Key("c16a36bc-f56d-48e8-8863-76e74602a774");
    public static final Key guidT1Cap = new Key("0f6f916b-c0ba-4ddf-afa4-61fa3cf45d1e");
    public static final Key guidU1Cap = new Key("975b835d-ca6d-43cf-95b1-86c9f90f2537");
    public static final Key guidV1Cap = new Key("2e60c487-d44e-4e1f-9fdf-f73a65357b98");
    public static final Key guidW1Cap = new Key("342aa496-6e95-44d5-b318-35eb86a037a4");
    public static final Key guidX1Cap = new Key("2a477188-2975-4ef4-b0d6-d1fd73c79282");
    public static final Key guidY1Cap = new Key("d5ddf692-558a-4b7f-b420-317f9d5684ba");
    public static final Key guidZ1Cap = new Key("c05c31e9-553f-4f0d-89c0-153dd842e271");

    /**
     * A run of 26 keys, A2 through Z2.
     */
    public static final Key guidA2 = new Key("fb1b6071-5761-427b-9890-72a5547ecc1f");
    public static final Key guidB2 = new Key("44363e38-32ba-40f5-bf1c-5695c6ae99d8");
    public static final Key guidC2 = new Key("9cc73482-915c-4d4b-b73e-b9434e3fbd58");
    public static final Key guidD2 = new Key("e5d014dc-9d73-44c8-af1e-132bcbcf5e03");
    public static final Key guidE2 = new Key("773e2aa0-8e70-4136-a61b-bc97628f504a");
    public static final Key guidF2 = new Key("5523b8ce-7482-4d8d-a49d-1746b91f8777");
    public static final Key guidG2 = new Key("4f93be72-01ef-462d-87b9-c48783c64cde");
    public static final Key guidH2 = new Key("7711fc5f-aadc-481b-8160-064a03fc2874");
    public static final Key guidI2 = new Key("524ab818-4739-4f5e-b627-ba7efa3ed862");
    public static final Key guidJ2 = new Key("ec1726f0-57a5-40fc-b79f-6453d38073f8");
    public static final Key guidK2 = new Key("4a0dfcf5-c2fb-409d-9bec-f5821c9db603");
    public static final Key guidL2 = new Key("f5c13124-6815-47e2-92be-e2f6850f9fb7");
    public static final Key guidM2 = new Key("211e132a-2f7b-4508-ae67-e5c8864998ec");
    public static final Key guidN2 = new Key("bebea14d-3719-432a-8dd5-737fa4ca0a01");
    public static final Key guidO2 = new Key("47468042-a1f5-4388-b628-cbd17ff0e5e2");
    public static final Key guidP2 = new Key("5416876a-1ec8-4338-b281-6ff2595a4580");
    public static final Key guidQ2 = new Key("dcfa6002-8d9e-47f0-95ee-16ed9d7d10ca");
    public static final Key guidR2 = new Key("7682cb76-6f67-4a25-abc9-363defece1be");
    public static final Key guidS2 = new Key("f9a314be-aa9a-4261-b1d9-11b7416fe766");
    public static final Key guidT2 = new Key("5e78ed1c-4a69-4788-b3e4-4350a786b104");
    public static final Key guidU2 = new Key("cace15b0-0386-4a72-922c-ecc3693972c7");
    public static final Key guidV2 = new Key("33a911be-83ad-452d-bb7d-254c13aa2481");
    public static final Key guidW2 = new Key("b88efa41-588c-44c1-94fe-fbc17c5db742");
    public static final Key guidX2 = new Key("3ea67298-004b-4de4-97c3-476d9f677ac3");
    public static final Key guidY2 = new Key("d6555afb-d785-4e29-b012-105ac037f676");
    public static final Key guidZ2 = new Key("b8fe5e91-61a5-4808-8c3c-6ba9eeb57aac");

    /**
     * This run holds 25 keys, A2Cap through Y2Cap.
     */
    public static final Key guidA2Cap = new Key("d8ac9f31-46c9-4678-98f7-ab41eb7b244e");
    /**
     * CENTER_MARK below is assigned this very field, so both names hold one object; changing this
     * literal changes the Key reached under either name.
     */
    public static final Key guidB2Cap = new Key("21c1ff1d-4293-4e36-8fb7-7eea2af47246");
    public static final Key guidC2Cap = new Key("60bc52d6-1be9-4a03-b669-7371e2394d86");
    public static final Key guidD2Cap = new Key("c675be0c-771e-4377-8e2c-205eb257a340");
    public static final Key guidE2Cap = new Key("67e65d95-9dac-4e29-a641-37fdcbc53830");
    public static final Key guidF2Cap = new Key("6d61024d-3b0f-443c-b853-7562848320e3");
    public static final Key guidG2Cap = new Key("af611ea7-93ec-44d2-ad5b-37387c596a9f");
    public static final Key guidH2Cap = new Key("da96be2f-9f24-468a-ba77-4dd7c7dfabcc");
    public static final Key guidI2Cap = new Key("5e49126b-9dc3-46bd-9e9b-dfd9e53b0d29");
    public static final Key guidJ2Cap = new Key("c2ef4572-89ed-4f51-9907-1fdf89159a05");
    public static final Key guidK2Cap = new Key("a98bbb90-6f1d-417a-bd9a-391e9efda748");
    public static final Key guidL2Cap = new Key("69256cfd-350d-4c8e-9f71-44548902d2d4");
    public static final Key guidM2Cap = new Key("414d4f13-d2bc-4695-b336-2817ce5e2245");
    public static final Key guidN2Cap = new Key("41e136d3-121c-4da9-92a3-e759eb6edf61");
    public static final Key guidO2Cap = new Key("72a501a5-1bed-4581-8094-d40d6691cf66");
    public static final Key guidP2Cap = new Key("b9f1b752-f476-4bc6-ac81-f783dc8fea3c");
    public static final Key guidQ2Cap = new Key("ae9f54be-275c-470c-af45-b806136811ea");
    public static final Key guidR2Cap = new Key("f4ee1646-fa01-4c86-ba20-e0a6a02a7cd0");
    public static final Key guidS2Cap = new Key("a7ce83d5-f2c7-47f4-a882-744d6c365e6c");
    public static final Key guidT2Cap = new Key("2a063f44-65cd-47a4-81c2-b0a4f5eddae6");
    public static final Key guidU2Cap = new Key("9dd87086-8d40-4d89-bf65-9ff720cab2e4");
    public static final Key guidV2Cap = new Key("20d8b6c0-5006-4f82-ad79-6ef9b5ca0803");
    public static final Key guidW2Cap = new Key("6a1d65d1-8498-493b-849d-fcc7bdc7685e");
    public static final Key guidX2Cap = new Key("d163af09-1d59-4f35-bb9b-775e0929a64e");
    public static final Key guidY2Cap = new Key("ec6c50fa-0ca0-4c95-be31-d4a2b1844bb2");

    /**
     * Keys the derived-value rules of the questionnaire page read and write.
     */
    public static final Key ADDRESS = new Key("4c8889a0-d379-4f2d-ad23-ffee8d3a6674");
    /**
     * ADDRESS_COPY and COPY_ADDRESS are two instances built from two different literals, and
     * neither is the ADDRESS instance itself, so swapping them in calling code reads or writes
     * under a different key.
     */
    public static final Key ADDRESS_COPY = new Key("04dc50f1-7e42-4086-a747-1560a9fca001");
    public static final Key COPY_ADDRESS = new Key("783c1747-866e-4256-905a-dc029fb7a682");
    /**
     * The five numbered keys are plain separate fields, not an array; nothing in this class
     * addresses them by their number, so an additional one needs a new field of its own.
     * COLLECT_ADVICE has its own literal and is not one of the five.
     */
    public static final Key ADVICE_1 = new Key("d5841151-f23e-4417-8bc4-9f1b68a4eaa7");
    public static final Key ADVICE_2 = new Key("19e895b2-8401-4de7-b006-cc70b78f07a4");
    public static final Key ADVICE_3 = new Key("14bbf9e0-4b01-41d4-94b0-00715639012f");
    public static final Key ADVICE_4 = new Key("b627d63e-0372-40bc-95ec-d34d797115af");
    public static final Key ADVICE_5 = new Key("9ed6f166-21cb-4ea8-a9bd-23d70bb8c42a");
    public static final Key COLLECT_ADVICE = new Key("358aab2d-4dbf-4ab4-b977-3f47e8db932f");
    /**
     * Each remark comes as three separate instances, a base key, a _COPY key and a COPY_ key; the
     * second remark below repeats the same three-part pattern with literals of its own.
     */
    public static final Key REMARK_1 = new Key("21a9a2c9-357e-4427-8dc9-1cb84ddb08e7");
    public static final Key REMARK_1_COPY = new Key("a67f8db2-fcba-4288-b52d-ec9974ca1d83");
    public static final Key COPY_REMARK_1 = new Key("db00e433-3ce4-4c64-a81e-6468bfe7d1ed");
    public static final Key REMARK_2 = new Key("80de6929-d385-433c-bf97-6826be7303c7");
    public static final Key REMARK_2_COPY = new Key("cbdd8ad4-154d-488d-a935-4c7d3f427895");
    public static final Key COPY_REMARK_2 = new Key("fc3d45bc-9cdb-4afe-8062-e260ab4a7299");
    /**
     * BUILDING_YEAR and BUILDING_PERIOD are distinct instances, as are LIVING_AREA and
     * AREA_ESTIMATED, so each pair names two separate values.
     */
    public static final Key BUILDING_YEAR = new Key("04ec9523-5ebb-4337-acec-25a53a386cda");
    public static final Key BUILDING_PERIOD = new Key("29239046-2304-4b9d-a002-dda881a74099");
    public static final Key LIVING_AREA = new Key("f1837734-f4d6-435d-9c19-2fbe5bdcce14");
    public static final Key AREA_ESTIMATED = new Key("9f948822-8c10-4ac0-a58e-dde2b21c980f");
    public static final Key HEAT_LOAD_METHOD = new Key("fb4befb4-1d9b-4de4-83a0-43f450474897");
    /**
     * The three numbered keys are separate fields whose digit is part of the name only;
     * HEAT_LOAD_METHOD beside them is a fourth, unrelated instance.
     */
    public static final Key HEAT_LOAD_0 = new Key("57a9ccf1-e16c-4052-862c-39d391d91f58");
    public static final Key HEAT_LOAD_1 = new Key("148a36f4-b77d-452f-b95a-01c5504231d4");
    public static final Key HEAT_LOAD_2 = new Key("345b8ef1-e6f8-4ff5-8c39-d56147e7cec3");
    public static final Key HEATING_TYPE = new Key("67ee0b9d-b373-4c51-b433-efd25737ba7d");
    public static final Key TRANSFER_TYPE = new Key("a64d1190-be9d-409f-a6c5-b3622ff22492");
    public static final Key SYSTEM_YEAR = new Key("7997d322-2001-4831-b73b-0d83e36e5c2b");
    public static final Key ROOM_TEMPERATURE = new Key("086c1a26-b443-4451-82fc-95435524526e");
    public static final Key EXTERIOR_TEMPERATURE = new Key("7e3a0f3c-a62c-4bb3-a507-6d5d864df3bc");
    public static final Key DESIGN_TEMPERATURE = new Key("18268cf1-f90b-42b1-b90b-7ebc7b6123e6");
    public static final Key FLOW_POWER = new Key("fa2ea0e9-9752-421b-8e61-f10e73dc517b");
    public static final Key FLOW_TEMPERATURE = new Key("0bd51380-5938-4c3a-b32e-2a4af5ef2fc7");
    /**
     * The HEATER1 block has 23 keys, and the HEATER2 block below repeats the same 23 suffixes in
     * the same order. Keeping the two lists parallel lets code written for one heater be mirrored
     * for the other by swapping the prefix, so a new suffix belongs in both blocks at the same
     * position.
     */
    public static final Key HEATER1_KIND = new Key("f77ec0a6-70e4-4f33-b4ae-93a1028c4901");
    public static final Key HEATER1_PLANT = new Key("1b5972f1-3da8-4aac-b1bb-0de394f420b6");
    public static final Key HEATER1_FUEL = new Key("5f1cedb9-896a-4ac7-8ec1-149c09c03229");
    public static final Key HEATER1_FUEL_CODE = new Key("e4273d51-43ef-4a02-8fc9-5f4f06e94686");
    public static final Key HEATER1_YEAR = new Key("eecea0bf-9941-4fe8-a98c-95f57c5376c5");
    public static final Key HEATER1_POWER = new Key("eba3e955-f4a5-4b9e-8c19-cb2602d5301b");
    public static final Key HEATER1_RATED_POWER = new Key("c1b31305-a170-4a7b-b786-4c32b6073754");
    public static final Key HEATER1_MEASURED_POWER = new Key("cba3746f-3124-4023-8e23-ed7a23a6ffc9");
    public static final Key HEATER1_LAMBDA = new Key("14c0cc80-a524-4c8c-bc8a-4550c6d8e1aa");
    public static final Key HEATER1_CO_FACTOR = new Key("95bd8546-8a80-4c83-ad53-68932bce3bcc");
    public static final Key HEATER1_LAST_TEMP = new Key("4985d2e5-575a-461b-95cc-ae7a4bd05dc1");
    public static final Key HEATER1_HEAT_VALUE = new Key("fa394e6f-b863-406f-a9da-123bf469c361");
    public static final Key HEATER1_INSTALLED_POWER = new Key("702a21bf-169a-4e62-bec2-f90919d7960a");
    public static final Key HEATER1_ACTUAL_POWER = new Key("f5038008-855f-4367-a64d-58a35980b0d7");
    public static final Key HEATER1_PIPE_DIAMETER = new Key("df27282a-f080-48e0-b185-1d90e65f192a");
    public static final Key HEATER1_FLOW_SPEED = new Key("b0df7b9b-dc48-4e90-9bbc-d6ba7adbf788");
    public static final Key HEATER1_TEMP_IN = new Key("a2cca377-fb4c-4804-9a56-40b30abf55f8");
    public static final Key HEATER1_TEMP_OUT = new Key("6ef7dcf1-3d01-4002-85b1-d0a16eb284ea");
    public static final Key HEATER1_GAS_TEMP = new Key("051b64e1-3d73-4f09-8df7-cd24109e9a13");
    public static final Key HEATER1_FLOW_LOSS = new Key("2c0aafdb-fa1f-4651-a325-3a12da8716fe");
    public static final Key HEATER1_FLOW_MODE = new Key("62aa3743-eae8-42fd-ba5b-caa0bcd8a64d");
    public static final Key HEATER1_FLAG_SOURCE = new Key("af6ca61f-6841-4855-9c10-b896333ff2dd");
    public static final Key HEATER1_FLAG = new Key("e045c530-1a7f-454f-8584-0035a2f4b63d");
    /**
     * Each HEATER2 key uses a literal different from its HEATER1 counterpart, so HEATER1_FUEL and
     * HEATER2_FUEL are two separate Key instances.
     */
    public static final Key HEATER2_KIND = new Key("d910d900-4795-4ca0-bc74-3ee4899da1fa");
    public static final Key HEATER2_PLANT = new Key("65f7b8d0-22c2-429b-b3e0-fcb8c78e7ea1");
    public static final Key HEATER2_FUEL = new Key("78af17b2-38dc-489f-a530-08a16bf9db0d");
    public static final Key HEATER2_FUEL_CODE = new Key("d4cafa10-32b7-4998-a39b-14ad2623b1c6");
    public static final Key HEATER2_YEAR = new Key("920b52d5-f2a3-4d7f-8b9a-75e776c6373f");
    public static final Key HEATER2_POWER = new Key("f4c98777-d490-4866-a0e2-c1dafbcbd42b");
    public static final Key HEATER2_RATED_POWER = new Key("df0d14eb-83d2-4d2f-872c-f24c54bd756d");
    public static final Key HEATER2_MEASURED_POWER = new Key("c3bfb889-959b-4953-b0aa-49b524bc55b3");
    public static final Key HEATER2_LAMBDA = new Key("79253cec-e5db-4e57-b52b-09b356aff446");
    public static final Key HEATER2_CO_FACTOR = new Key("42997673-5301-48e0-81ba-460754345fec");
    public static final Key HEATER2_LAST_TEMP = new Key("614a7d7d-def0-404c-8240-49ef6500954c");
    public static final Key HEATER2_HEAT_VALUE = new Key("48d9f7ea-86f3-4558-9383-134335faf98b");
    public static final Key HEATER2_INSTALLED_POWER = new Key("769d47ad-5564-472b-af20-919455c6d65e");
    public static final Key HEATER2_ACTUAL_POWER = new Key("0f935d36-9e55-4244-8fbb-73cd4d98b554");
    public static final Key HEATER2_PIPE_DIAMETER = new Key("793ea55a-3838-4370-96fe-e8f6cb437489");
    public static final Key HEATER2_FLOW_SPEED = new Key("70785abb-acd8-4d81-8a07-97d82e17ae43");
    public static final Key HEATER2_TEMP_IN = new Key("14ac0679-a203-4d02-902a-f4a45a18bdf6");
    public static final Key HEATER2_TEMP_OUT = new Key("48ddbdcd-24bb-42be-a267-c09535e6f32b");
    public static final Key HEATER2_GAS_TEMP = new Key("39da9940-3d4a-45b3-889e-060674adb990");
    public static final Key HEATER2_FLOW_LOSS = new Key("e875909d-95e3-4aac-8829-012ea71c92af");
    public static final Key HEATER2_FLOW_MODE = new Key("deff5d1f-ae30-47cd-8ce3-9e051daf329e");
    public static final Key HEATER2_FLAG_SOURCE = new Key("169589ef-266e-4b37-8993-a55da311d995");
    public static final Key HEATER2_FLAG = new Key("4340b8c7-aba2-4648-a43d-5e72bb954987");
    /**
     * Both aliases rely on source-order initialization: guidB2Cap and ADDRESS are declared above,
     * so they already hold their objects when these lines run. Moving an alias above its target by
     * simple name is an illegal forward reference at compile time, and qualifying the name to get
     * past that would read null.
     */
    public static final Key CENTER_MARK = guidB2Cap;
    /**
     * Reading or writing through customerNameKey is the same as using ADDRESS, since both fields
     * hold one instance.
     */
    public static final Key customerNameKey = ADDRESS;
    /**
     * Unlike customerNameKey, this is not an alias; it constructs a new Key from a literal that no
     * other field in this class uses.
     */
    public static final Key craftsmanNameKey = new Key("e140a527-c60a-4de9-9269-a167c42110ec");
    /**
     * These are Android resource ids from the generated R class, not text; turning one into a
     * string takes a lookup such as Context.getString or Resources.getString with the id.
     */
    public static final int FUEL_NAME_KIND_1 = R.string.fuel_name_kind_1;
    public static final int FUEL_NAME_SOLID = R.string.fuel_name_solid;

    /**
     * Keys read by the scoring and by the advice texts.
     */
    public static final Key guidL = new Key("32b5ec5f-d5f9-47c9-9dee-54d7730a634e");
    /**
     * These single-letter names are separate from the lettered runs above: guidL here, guidL0 and
     * guidL1 are built from three different literals.
     */
    public static final Key guidM = new Key("4cf0a10c-eb28-4d8e-93b9-80b4aa1f4571");
    public static final Key guidN = new Key("6fa268fa-7c09-4f24-8bba-b2362097a75c");
    public static final Key guidO = new Key("b8488f26-7437-4eca-a302-cd3682b37453");
    public static final Key guidS = new Key("4f8647af-6df7-433b-a800-71face9febef");
    public static final Key guidU = new Key("5d7d98f0-768f-4c23-afe5-20d1bc19e07d");
    public static final Key guidW = new Key("e8a85c85-1b81-4bfa-96d6-f75a117b0d3c");
    public static final Key guidX = new Key("9abc8325-4943-453a-a0f2-78b90d995fb7");
    public static final Key guidY = new Key("8214b3e7-6d14-4c8e-8b2d-71fb012b537a");
    public static final Key guidZ = new Key("4c479c63-c5a9-4c20-b159-c7ded807f102");
    /**
     * The six keys from guidHeatType to guidGasTap pair up, in the same order, with the six
     * guidSecond keys that follow, each pair built from two different literals.
     */
    public static final Key guidHeatType = new Key("20286a0b-3ab5-415b-b7af-54f550f2591a");
    public static final Key guidBoilerType = new Key("5567c34e-a241-4278-962e-97e089c0c2f1");
    public static final Key guidThermostat = new Key("e5e46675-d0b5-4bc0-bbc7-e4de903b1d09");
    public static final Key guidRoomThermostat = new Key("982d6fbe-be58-4fbc-81ca-57bc9e945146");
    public static final Key guidMeasureCapacity = new Key("821c5809-c51a-4e28-bcd3-aa2270253a7d");
    public static final Key guidGasTap = new Key("c8c2b6e4-4493-40c4-b637-15513b1be665");
    public static final Key guidSecondHeatType = new Key("d518ae93-22f7-4ab0-a1a0-2656decb7a2d");
    public static final Key guidSecondBoilerType = new Key("672db236-c776-4109-803e-6e87f890429e");
    public static final Key guidSecondThermostat = new Key("420914d8-65c3-46ec-bbc8-94052979b617");
    public static final Key guidSecondRoomThermostat = new Key("77bd2f86-9706-4960-bd40-edf150f8f948");
    public static final Key guidSecondMeasureCapacity = new Key("6944b8d7-2027-481e-94c8-645bed11a5be");
    public static final Key guidSecondGasTap = new Key("3a598bac-9ca9-4c8d-96f2-e6cfcd86e86a");
    /**
     * Four standalone keys, each constructed from its own literal and not aliased anywhere in this
     * class.
     */
    public static final Key guidUfhProduct = new Key("1f0e9a95-f257-4231-bd65-74f8327987a1");
    public static final Key guidExistingFloorHeating = new Key("37cdea69-c976-4740-9ddd-58c009013eea");
    public static final Key guidPipeSizeClass = new Key("9ba2f71d-0b2b-4f86-8b22-e5b455154269");
    public static final Key guidCeilingInsulation = new Key("249036c4-5b1d-4135-ab96-aa0e9111e50f");

    /**
     * Both values are read from AppStrings when this class initializes (or inlined by the compiler
     * if they are constants there), so the value seen here is fixed from then on.
     */
    public static final int resultCodeE0 = AppStrings.firstResultCode;
    public static final int resultCodeF0 = AppStrings.secondResultCode;

    /**
     * ordinal() is the zero-based position of stCustomer in the PartyRole declaration, and
     * String.valueOf renders it as decimal text; if stCustomer were the third constant this field
     * would be "2". Inserting or reordering constants before it in PartyRole changes this string,
     * which no longer matches any value already stored with the old one.
     */
    public static final String customerOrdinal =
            String.valueOf(PartyRole.stCustomer.ordinal());

    /**
     * Same derivation for stHandwerker; two distinct constants of one enum never share an ordinal,
     * so this string always differs from customerOrdinal.
     */
    public static final String craftsmanOrdinal =
            String.valueOf(PartyRole.stHandwerker.ordinal());

    /**
     * codeSetB3 and codeSetC3 hold 11 codes each; no predicate here tests either one directly, but
     * their values are written out again by hand in codeSetD3 just below.
     */
    public static final int[] codeSetB3 = {0, 1, 2, 3, 4, 15, 17, 18, 19, 20, 34};
    /**
     * codeSetD3 repeats these numbers as literals rather than referring to these arrays, so an
     * edit to codeSetB3 or codeSetC3 must be made in codeSetD3 as well; codeSetD3 has 23 entries.
     */
    public static final int[] codeSetC3 = {21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 35};
    // Union of codeSetB3 and codeSetC3, plus type 5
    public static final int[] codeSetD3 = {0, 1, 2, 3, 4, 15, 17, 18, 19, 20, 34,
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 35,
            5};
    /**
     * The six arrays tested by the predicates, codeSetD3 through codeSetI3, share no value and
     * together cover every code from 0 to 40 except 7. So a page type of 7, a negative type or one
     * above 40 makes all six predicates false, and any other type in range makes exactly one true;
     * a type of 32, for instance, matches codeSetF3 and nothing else.
     */
    public static final int[] codeSetE3 = {31};
    public static final int[] codeSetF3 = {6, 8, 9, 32};
    public static final int[] codeSetG3 = {10, 11};
    public static final int[] codeSetH3 = {33};
    /**
     * The entries are not sorted, which is fine because containsCode compares against every
     * element and ignores order.
     */
    public static final int[] codeSetI3 = {14, 12, 13, 16, 36, 37, 38, 39, 40};

    /**
     * Linear search that returns true at the first equal element and false after the loop ends, so
     * an empty array always gives false and a repeated value changes nothing. For code 9 against
     * codeSetF3 {6, 8, 9, 32}, it returns true at the third element without looking at 32. A null
     * array would throw a NullPointerException at the for-each.
     */
    private static final boolean containsCode(int code, int[] codeSet)
    {
        for(int c : codeSet)
            if(code == c)
                return true;
        return false;
    }

    /**
     * Each predicate calls page.getType() once and scans one array with it; a null page throws a
     * NullPointerException before any scan. A type of 5 returns true here even though 5 is in
     * neither codeSetB3 nor codeSetC3, because codeSetD3 adds it separately.
     */
    public static final boolean inCodeSetD3(final FormPage page)
    {
        return containsCode(page.getType(), codeSetD3);
    }

    /**
     * With a single element this is the same as testing getType() == 31, but written against the
     * array, so widening the set only means editing codeSetE3.
     */
    public static final boolean inCodeSetE3(final FormPage page)
    {
        return containsCode(page.getType(), codeSetE3);
    }

    /**
     * True for page types 6, 8, 9 and 32, found by the same linear scan.
     */
    public static final boolean inCodeSetF3(final FormPage page)
    {
        return containsCode(page.getType(), codeSetF3);
    }

    /**
     * True for page types 10 and 11.
     */
    public static final boolean inCodeSetG3(final FormPage page)
    {
        return containsCode(page.getType(), codeSetG3);
    }

    /**
     * Single-code check against 33, built the same way as inCodeSetE3.
     */
    public static final boolean inCodeSetH3(final FormPage page)
    {
        return containsCode(page.getType(), codeSetH3);
    }

    /**
     * True for the nine codes in codeSetI3; because that array is unsorted, the scan may reach the
     * last element, 40, before it returns.
     */
    public static final boolean inCodeSetI3(final FormPage page)
    {
        return containsCode(page.getType(), codeSetI3);
    }
}
