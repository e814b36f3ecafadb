// Part of the stand-in for the travel agency's booking server: log-in, the user's profile and its
// edits, password, card checks, forms of payment and push registrations.
package no.dorlelia.stub;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Element;

final class ProfileAnswers {
    private static final String[][] PHONE_TYPES = {{"5GS", "Mobile"}, {"1TA", "Work"}, {"1TP", "Private"}, {"2FA", "Fax"}};

    private final BookingServer server;
    private final BookingData data;
    private final Random random = new Random();

    ProfileAnswers(BookingServer server) {
        this.server = server;
        this.data = server.data;
    }

    /** The user when the name and password match an active user, else null. */
    private Element check(String username, String password) {
        Element user = data.user(username);
        if (user == null || !user.getAttribute("password").equals(password) || "false".equals(user.getAttribute("active"))) {
            return null;
        }
        return user;
    }

    /** cgiip.wsc/webgate/xmlapi/login/xw-login?UserId&Password, read as ALoginResult. */
    String login(BookingServer.Call call) {
        Element user = check(call.get("UserId"), call.get("Password"));
        Xml x = new Xml("LoginResult");
        if (user == null) {
            return x.start("Status").attr("Value", "Error").attr("Text", "Feil brukernavn eller passord").end().toString();
        }
        x.start("Status").attr("Value", "OK").attr("Text", "").end();
        x.el("LoginID", server.newSession(user));
        tac(x, user);
        return x.toString();
    }

    /** wg3.wsc/xw-webgate-3-login-xml?UserID&Password, read by the SAX LoginParser. */
    String loginXml(BookingServer.Call call) {
        Element user = check(call.get("UserID"), call.get("Password"));
        Xml x = new Xml("LoginResult").start("LoginResponse");
        if (user == null) {
            return x.attr("Status", "Error").attr("ErrorText", "Feil brukernavn eller passord").toString();
        }
        return x.attr("LoginID", server.newSession(user)).attr("UserID", user.getAttribute("username")).attr("Status", "OK").toString();
    }

    /** cgiip.wsc/xw-webgate-xmlapi-login-get-password?userID: a new password goes to the user. */
    String newPassword(BookingServer.Call call) {
        Element user = data.user(call.get("userID"));
        Xml x = new Xml("GetPwdResult").start("GetPwdResponse");
        if (user == null) {
            return x.attr("Status", "Failed").attr("ErrorText", "Finner ingen bruker med dette brukernavnet").toString();
        }
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        user.setAttribute("password", password.toString());
        server.sendPassword(user, password.toString());
        return x.attr("Status", "OK").toString();
    }

    /** wg3.wsc/webgate/xmlapi/login/xw-set-easymember?loginId&TacNo1, read as ABaseResponse. */
    String acceptTerms(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("BaseResult");
        }
        if (!user.getAttribute("no").equals(call.text("TacNo1"))) {
            return status("BaseResult", "Error", "Ukjent reisende");
        }
        user.setAttribute("easyMember", "true");
        return status("BaseResult", "OK", "");
    }

    /** wg3.wsc/webgate/xmlapi/login/xw-user?LoginID, read as AUserResult. */
    String user(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("UserResult");
        }
        Xml x = new Xml("UserResult");
        x.start("Status").attr("Value", "OK").attr("Text", "").end();
        tac(x, user);
        return x.toString();
    }

    /** wg3.wsc/webgate/xmlapi/base/xw-customer, read as ACustomerBaseResult: the choice lists. */
    String customer(BookingServer.Call call) {
        if (server.signedIn(call) == null) {
            return BookingServer.expired("CustomerBaseResult");
        }
        Xml x = new Xml("CustomerBaseResult").start("CustomerBaseResponse");
        for (Element list : data.all("list")) {
            x.start(list.getAttribute("name"));
            for (Element item : BookingData.children(list, "item")) {
                x.start("Item").attr("Text", item.getAttribute("text")).attr("Value", item.getAttribute("value")).end();
            }
            x.end();
        }
        x.start("CurrencyList");
        for (Element currency : data.all("currency")) {
            x.start("Item").attr("Text", currency.getAttribute("name")).attr("Value", currency.getAttribute("code")).end();
        }
        x.end();
        return x.toString();
    }

    /**
     * wg3.wsc/xw-webgate-xmlapi-set-tac: a profile edit, read as ASetProfileResult. Fields that are
     * not sent stay as they are; counted lists (NoPhone, NoEmail, NoCC, NoFqvAir...) are replaced.
     */
    String setTac(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("SetProfileResult");
        }
        Xml x = new Xml("SetProfileResult");
        if (!user.getAttribute("no").equals(call.text("TacNo"))) {
            return x.attr("Status", "Error").attr("TacNo", call.text("TacNo")).toString();
        }
        String[][] fields = {{"PsgrSex", "sex"}, {"PsgrFirstName", "first"}, {"PsgrLastName", "last"}, {"DOB", "dob"},
                {"Address1", "address"}, {"AddressZipCode", "zip"}, {"AddressZipName", "zipName"}, {"AddressCountry", "country"},
                {"AirSeatNo", "seatNo"}, {"AirSeat", "seat"}, {"AirMeal", "meal"}, {"Origin", "origin"}, {"Dest", "destination"},
                {"HotelSmoke", "smoking"}, {"CurrCode", "currency"}, {"Active", "active"}};
        for (String[] field : fields) {
            if (call.get(field[0]) != null) {
                user.setAttribute(field[1], call.text(field[0]));
            }
        }
        if (call.get("NoPhone") != null) {
            removeAll(user, "phone");
            for (int i = 1; i <= Integer.parseInt(call.text("NoPhone")); i++) {
                Element phone = BookingData.add(user, "phone");
                phone.setAttribute("number", call.text("TacPhoneNo" + i));
                phone.setAttribute("type", phoneType(call.text("TacPhoneType" + i)));
            }
        }
        if (call.get("NoEmail") != null) {
            removeAll(user, "email");
            for (int i = 1; i <= Integer.parseInt(call.text("NoEmail")); i++) {
                Element email = BookingData.add(user, "email");
                email.setAttribute("address", call.text("TacEmail" + i));
                email.setAttribute("eticket", call.text("TacEmailEticket" + i));
                email.setAttribute("itin", call.text("TacEmailItin" + i));
                email.setAttribute("receipt", call.text("TacEmailReceipt" + i));
                email.setAttribute("info", call.text("TacEmailInfo" + i));
            }
        }
        if (call.get("NoCC") != null) {
            Map<String, Element> old = new LinkedHashMap<>();
            for (Element card : BookingData.children(user, "card")) {
                old.put(card.getAttribute("no"), card);
            }
            removeAll(user, "card");
            for (int i = 1; i <= Integer.parseInt(call.text("NoCC")); i++) {
                Element card = BookingData.add(user, "card");
                Element before = old.get(call.text("TacCCNo" + i));
                // A new card can be used for every kind of trip.
                for (String flag : new String[]{"business", "private", "hotel", "lodge"}) {
                    card.setAttribute(flag, before != null ? before.getAttribute(flag) : Boolean.toString(!flag.equals("lodge")));
                }
                card.setAttribute("no", call.text("TacCCNo" + i));
                card.setAttribute("code", call.text("TacCCCompCode" + i));
                card.setAttribute("month", call.text("TacCCExpMonth" + i));
                card.setAttribute("year", call.text("TacCCExpYear" + i));
            }
        }
        String[][] bonusCards = {{"Air", "AIR"}, {"Hotel", "HHL"}, {"Car", "CCR"}};
        for (String[] kind : bonusCards) {
            if (call.get("NoFqv" + kind[0]) != null) {
                for (Element fqv : BookingData.children(user, "fqv")) {
                    if (fqv.getAttribute("type").equals(kind[1])) {
                        user.removeChild(fqv);
                    }
                }
                for (int i = 1; i <= Integer.parseInt(call.text("NoFqv" + kind[0])); i++) {
                    // A deleted card comes back with an empty number and vendor.
                    if (call.text("TacFqv" + kind[0] + "Code" + i).isEmpty()) {
                        continue;
                    }
                    Element fqv = BookingData.add(user, "fqv");
                    fqv.setAttribute("type", kind[1]);
                    fqv.setAttribute("vendor", call.text("TacFqv" + kind[0] + "VendorCode" + i));
                    fqv.setAttribute("code", call.text("TacFqv" + kind[0] + "Code" + i));
                }
            }
        }
        if (call.get("NSBCardNo") != null) {
            user.setAttribute("trainCard", call.text("NSBCardNo"));
        }
        return x.attr("Status", "OK").attr("TacNo", user.getAttribute("no")).toString();
    }

    private static String phoneType(String oldCode) {
        for (String[] type : PHONE_TYPES) {
            if (type[0].equals(oldCode)) {
                return type[1];
            }
        }
        return "Mobile";
    }

    private static void removeAll(Element parent, String tag) {
        for (Element e : BookingData.children(parent, tag)) {
            parent.removeChild(e);
        }
    }

    /** POST wg3.wsc/xw-webgate-xmlapi-change-pwd, form Password1, Password2, PasswordOld. */
    String changePassword(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("GetPasswordResult");
        }
        String error = "";
        String password = call.text("Password1");
        if (!user.getAttribute("password").equals(call.get("PasswordOld"))) {
            error = "Gammelt passord er feil";
        } else if (!password.equals(call.text("Password2"))) {
            error = "De nye passordene er ulike";
        } else if (password.length() < 6) {
            error = "Passordet må ha minst 6 tegn";
        } else {
            user.setAttribute("password", password);
        }
        return new Xml("GetPasswordResult").start("GetPasswordResponse")
                .attr("Status", error.isEmpty() ? "OK" : "Failed").attr("ErrorText", error).toString();
    }

    /** wg3.wsc/xw-webgate-xmlapi-validate-cc?CCCompCode&CCNo&CCExpYear&CCExpMonth (SAX). */
    String validateCard(BookingServer.Call call) {
        String error = cardError(call.text("CCCompCode"), call.text("CCNo"), call.text("CCExpYear"), call.text("CCExpMonth"));
        return new Xml("ValidateCCResult").start("ValidateCCResponse")
                .attr("Status", error == null ? "OK" : "Failed").attr("ErrorText", error).toString();
    }

    /** Why the card can't be used, or null: company, number check digit and expiry. */
    String cardError(String company, String number, String year, String month) {
        Element type = listItem("CCCompList", company);
        if (type == null) {
            return "Ukjent korttype";
        }
        if (!number.matches("[0-9]{13,19}") || !number.startsWith(type.getAttribute("prefix")) || !luhn(number)) {
            return "Ugyldig kortnummer";
        }
        try {
            if (YearMonth.of(Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.from(LocalDate.now()))) {
                return "Kortet er utløpt";
            }
        } catch (RuntimeException e) {
            return "Ugyldig utløpsdato";
        }
        return null;
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    Element listItem(String list, String value) {
        Element found = data.find("list", "name", list);
        for (Element item : BookingData.children(found, "item")) {
            if (item.getAttribute("value").equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * wg3.wsc/xw-webgate-xmlapi-validate-fqv.p?FqvType&FqvVendor&FqvCode (SAX): the vendor must be
     * in the type's list and the number 6 to 12 digits; train cards (NSD) take 8 digits.
     */
    String validateBonusCard(BookingServer.Call call) {
        String type = call.text("FqvType");
        String number = call.text("FqvCode");
        String error = null;
        if (type.equals("NSD")) {
            if (!number.matches("[0-9]{8}")) {
                error = "Kortnummeret må ha 8 siffer";
            }
        } else {
            String list = type.equals("AIR") ? "FqvAirList" : type.equals("HHL") ? "FqvHotelList" : type.equals("CCR") ? "FqvCarList" : null;
            if (list == null || listItem(list, call.text("FqvVendor")) == null) {
                error = "Ukjent bonusprogram";
            } else if (!number.matches("[0-9]{6,12}")) {
                error = "Ugyldig kortnummer";
            }
        }
        return new Xml("ValidateFqvResult").start("ValidateFqvResponse")
                .attr("Status", error == null ? "OK" : "Failed").attr("ErrorText", error).toString();
    }

    /**
     * wg3.wsc/webgate/xmlapi/login/xw-fop?LacNo1, read as AFormOfPaymentResult: the LAC's invoice
     * and the user's business cards, or for a private LAC the user's private cards.
     */
    String formsOfPayment(BookingServer.Call call) {
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("FormOfPaymentResult");
        }
        Element lac = data.lacOf(user, call.text("LacNo1"));
        boolean isPrivate = BookingData.isPrivate(lac);
        Xml x = new Xml("FormOfPaymentResult").start("Fops");
        boolean first = true;
        if (!isPrivate && !lac.getAttribute("invoice").isEmpty()) {
            x.start("Fop").attr("Default", true).attr("Mandatory", false).start("Invoice")
                    .el("Code", lac.getAttribute("invoice")).el("Display", lac.getAttribute("invoiceText")).end().end();
            first = false;
        }
        for (Element card : BookingData.children(user, "card")) {
            if (BookingData.flag(card, isPrivate ? "private" : "business")) {
                x.start("Fop").attr("Default", first).attr("Mandatory", false);
                card(x, card);
                x.end();
                first = false;
            }
        }
        return x.toString();
    }

    /**
     * POST cgiip.wsc/webgate/xmlapi/notification/xw-registrationid: form LoginID, DeviceType,
     * Except, RegistrationID registers; RegistrationID with NewRegistrationID replaces the id.
     * DELETE with LoginID and RegistrationID in the query unregisters.
     */
    String registration(BookingServer.Call call) {
        String id = call.text("RegistrationID");
        if (call.method.equals("DELETE")) {
            if (server.signedIn(call) == null) {
                return BookingServer.expired("RegistrationResult");
            }
            if (server.unregister(id) == null) {
                call.status = 404;
                return status("RegistrationResult", "Error", "Ukjent registrering");
            }
            return status("RegistrationResult", "OK", "");
        }
        if (!call.method.equals("POST")) {
            return null;
        }
        if (call.get("NewRegistrationID") != null) {
            Map<String, String> registration = server.unregister(id);
            if (registration == null) {
                call.status = 404;
                return status("RegistrationResult", "Error", "Ukjent registrering");
            }
            server.register(call.text("NewRegistrationID"), registration);
            return status("RegistrationResult", "OK", "");
        }
        Element user = server.signedIn(call);
        if (user == null) {
            return BookingServer.expired("RegistrationResult");
        }
        Map<String, String> registration = new LinkedHashMap<>();
        registration.put("User", user.getAttribute("username"));
        registration.put("DeviceType", call.text("DeviceType"));
        registration.put("Except", call.text("Except"));
        server.register(id, registration);
        return status("RegistrationResult", "OK", "");
    }

    private static String status(String root, String value, String text) {
        Xml x = new Xml(root).start("Status").attr("Value", value).attr("Text", text).end();
        if (value.equals("Error")) {
            x.el("Error", text);
        }
        return x.toString();
    }

    // ----- the traveller profile (ALoginTac) -----

    void tac(Xml x, Element user) {
        x.start("Tac");
        x.el("No", user.getAttribute("no"));
        editable(x, "Sex", user.getAttribute("sex"), false);
        editable(x, "LastName", user.getAttribute("last"), false);
        editable(x, "FirstName", user.getAttribute("first"), false);
        editable(x, "UserName", user.getAttribute("username"), true);
        editable(x, "DateOfBirth", user.getAttribute("dob"), false);
        x.el("Active", !"false".equals(user.getAttribute("active")));
        editable(x, "Language", user.getAttribute("language"), false);
        editable(x, "CurrencyCode", user.getAttribute("currency"), false);
        x.el("AllowPassword", true);
        x.el("NeedGuidance", false);
        x.start("Access").el("BookAir", true).el("BookCar", true).el("BookHotel", true).el("BookRail", true).el("Profile", true).end();
        x.start("Preference")
                .start("Air").el("Seat", user.getAttribute("seat")).el("SeatNo", user.getAttribute("seatNo")).el("Meal", user.getAttribute("meal")).end()
                .start("Hotel").el("Smoking", "Y".equals(user.getAttribute("smoking"))).end()
                .end();
        x.start("HomeAddress").attr("ReadOnly", false).el("Address1", user.getAttribute("address")).el("ZipCode", user.getAttribute("zip"))
                .el("ZipName", user.getAttribute("zipName")).el("CountryName", user.getAttribute("country")).end();
        place(x, "Destination", data.city(user.getAttribute("destination")));
        place(x, "Origin", data.city(user.getAttribute("origin")));
        x.start("Ctrl");
        editable(x, "CustRef", user.getAttribute("custRef"), false);
        x.end();
        x.start("CreditCards");
        for (Element card : BookingData.children(user, "card")) {
            card(x, card);
        }
        x.end();
        x.el("ValidMethodOfPayment", true);
        x.start("Lacs");
        for (Element lac : data.lacs(user)) {
            lac(x, lac);
        }
        x.end();
        x.start("Emails");
        for (Element email : BookingData.children(user, "email")) {
            x.start("Email").attr("ReadOnly", false).el("Address", email.getAttribute("address"))
                    .el("Info", !"false".equals(email.getAttribute("info"))).el("Itin", !"false".equals(email.getAttribute("itin")))
                    .el("Receipt", !"false".equals(email.getAttribute("receipt"))).el("ETicket", !"false".equals(email.getAttribute("eticket"))).end();
        }
        x.end();
        x.start("Phones");
        for (Element phone : BookingData.children(user, "phone")) {
            x.start("Phone").attr("ReadOnly", false).el("Code", phone.getAttribute("number")).el("Type", phone.getAttribute("type")).end();
        }
        x.end();
        x.start("Arrangers").end();
        x.start("Roles").el("EasyMember", BookingData.flag(user, "easyMember")).end();
        x.start("Fqvs");
        for (Element fqv : BookingData.children(user, "fqv")) {
            x.start("Fqv").attr("ReadOnly", false).el("Code", fqv.getAttribute("code")).el("VendorCode", fqv.getAttribute("vendor"))
                    .el("Type", fqv.getAttribute("type")).end();
        }
        if (!user.getAttribute("trainCard").isEmpty()) {
            x.start("Fqv").attr("ReadOnly", false).el("Code", user.getAttribute("trainCard")).el("VendorCode", "NSD").el("Type", "TRN").end();
        }
        x.end();
        x.end();
    }

    private static void editable(Xml x, String name, String value, boolean readOnly) {
        x.start(name).attr("ReadOnly", readOnly).text(value).end();
    }

    /** A city as the profile's Origin and Destination (login ADestination). */
    private static void place(Xml x, String name, Element city) {
        if (city == null) {
            return;
        }
        x.start(name)
                .start("City").el("Code", city.getAttribute("code")).el("Name", city.getAttribute("name")).end()
                .start("Country").el("Code", city.getAttribute("country")).el("Name", city.getAttribute("countryName")).end()
                .el("DisplayName", city.getAttribute("name"))
                .end();
    }

    private void card(Xml x, Element card) {
        String number = card.getAttribute("no");
        Element type = listItem("CCCompList", card.getAttribute("code"));
        String display = (type != null ? type.getAttribute("text") : card.getAttribute("code")) + " **** " + number.substring(number.length() - 4);
        x.start("CreditCard").attr("ReadOnly", false)
                .el("No", number).el("Code", card.getAttribute("code")).el("ExpYear", card.getAttribute("year"))
                .el("ExpMonth", card.getAttribute("month")).el("Display", display).el("CardType", card.getAttribute("code"))
                .el("Business", BookingData.flag(card, "business")).el("Private", BookingData.flag(card, "private"))
                .el("Hotel", BookingData.flag(card, "hotel")).el("Lodge", BookingData.flag(card, "lodge")).el("Foid", false)
                .end();
    }

    private static void lac(Xml x, Element lac) {
        Element company = BookingData.company(lac);
        x.start("Lac").el("No", lac.getAttribute("no")).el("PolicyCode", lac.getAttribute("policy")).el("ConfigCode", lac.getAttribute("config"))
                .el("Name", lac.getAttribute("name")).el("Type", lac.getAttribute("type"));
        if (!lac.getAttribute("custRefLabel").isEmpty()) {
            x.start("Ctrl").start("CustRef").el("Label", lac.getAttribute("custRefLabel")).el("Description", lac.getAttribute("custRefDescription"))
                    .el("Dynamic", false).start("DropDownList");
            for (String option : lac.getAttribute("custRefOptions").split(";")) {
                int space = option.indexOf(' ');
                x.start("Option").el("Text", option.substring(space + 1)).el("Value", option.substring(0, space)).end();
            }
            x.end().end().end();
        }
        x.el("MethodOfPayment", lac.getAttribute("payment"));
        x.start("CreditCards").end();
        x.start("Rac").el("No", company.getAttribute("rac")).el("Name", company.getAttribute("name"))
                .start("Nac").el("No", company.getAttribute("nac")).el("Name", company.getAttribute("name"))
                .start("Gac").el("No", company.getAttribute("gac")).el("Name", company.getAttribute("name")).end()
                .end().end();
        x.end();
    }

    /** A minimal profile, as an itinerary's traveller carries it. */
    static void travellerTac(Xml x, Element user) {
        x.start("Tac").el("No", user.getAttribute("no"))
                .start("FirstName").text(user.getAttribute("first")).end()
                .start("LastName").text(user.getAttribute("last")).end()
                .start("Roles").el("EasyMember", BookingData.flag(user, "easyMember")).end()
                .end();
    }
}
