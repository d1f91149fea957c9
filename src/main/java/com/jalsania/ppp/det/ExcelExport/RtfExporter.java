/*
 * Writes a survey's comments as an RTF document through the iText RTF writer, taking survey
 * details, related years and per-year comment maps from the controller's data model. The survey
 * code read at construction decides which comment sections follow a common header of survey name,
 * dataset, country and export date. Year-based surveys print one headed paragraph per year and
 * approach, while CPIM and TIPS print a single comment block; any other code produces only the
 * header.
 */
package com.jalsania.ppp.det.ExcelExport;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.style.RtfFont;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class RtfExporter {

    private Controller controller = null;

    private String surveyCode = "";

    public RtfExporter(Controller controller) {
        this.controller = controller;
        // The code is captured once here, so the branch a report from this instance takes is fixed
        // when the exporter is created.
        this.surveyCode = controller.getDataModel().getSurveyCode();
        controller.getDataModel().getSurveyDetails().getSurveyCommentsPerYear(surveyCode);
    }

    /**
     * Builds the whole report in one pass; DocumentException and IOException from the writer reach
     * the caller unchanged.
     */
    public void createCountryCommentsReport(FileOutputStream out) throws IOException, DocumentException {

        RtfFont heading1 = new RtfFont("Arial", 12, RtfFont.BOLD, Color.BLACK); //Arial, 12, bold
        RtfFont heading2 = new RtfFont("Arial", 10, RtfFont.BOLD | RtfFont.UNDERLINE, Color.BLACK); //Arial, 10, bold, underlined
        RtfFont tableFont = new RtfFont("Arial", 10, RtfFont.NORMAL, Color.BLACK); //Arial, 10, normal

        Rectangle tableBorder = new Rectangle(1, 1);
        tableBorder.setBorderWidthLeft(0f);
        tableBorder.setBorderWidthBottom(0f);
        tableBorder.setBorderWidthRight(0f);
        tableBorder.setBorderWidthTop(0f);

        Document document = new Document();

        // The writer has to be attached before document.open() so that it receives every element
        // added afterwards.
        RtfWriter2.getInstance(document, out);

        document.open();

        SurveyDetails sDetails = controller.getDataModel().getSurveyDetails();


        document.add(new Paragraph("Survey: " + sDetails.getName(), heading1));
        document.add(new Paragraph("Dataset: " + sDetails.getDataset(), heading1));
        document.add(new Paragraph("Country: " + sDetails.getCountry(), heading1));
        document.add(new Paragraph("Export Date: " + new Date(), heading1));

        // Empty paragraphs act as blank lines between the header and the comment sections.
        document.add(new Paragraph(""));
        document.add(new Paragraph(""));

        if (surveyCode.equals("RENTS")) {

            // For RENTS, each related year gets a Price Approach section and then a Quantity
            // Approach section; an approach whose comment map is null is skipped for every year.
            List<Integer> years = controller.getDataModel().getRelatedYears();

            for (int i = 0; i < years.size(); i++) {

                int year = years.get(i).intValue();

                if (sDetails.getSurveyCommentsPerYear("PA") != null) {

                    // The int year is autoboxed to an Integer key; a year with no entry still gets
                    // its heading, followed by an empty paragraph.
                    String comments = (String) sDetails.getSurveyCommentsPerYear("PA").get(year);

                    if (comments == null) {
                        comments = "";
                    }

                    document.add(new Paragraph("" + year + " Price Approach Comments", heading2));
                    document.add(new Paragraph(comments, tableFont));
                    document.add(new Paragraph(""));

                }

                if (sDetails.getSurveyCommentsPerYear("QA") != null) {

                    String comments = (String) sDetails.getSurveyCommentsPerYear("QA").get(year);

                    if (comments == null) {
                        comments = "";
                    }

                    document.add(new Paragraph("" + year + " Quantity Approach Comments", heading2));
                    document.add(new Paragraph(comments, tableFont));
                    document.add(new Paragraph(""));
                }
            }

        } else if (surveyCode.equals("SALAR")) {

            if (sDetails.getSurveyCommentsPerYear("PA") != null) {

                // SALAR takes its years from the keys of the PA map itself rather than from the
                // related-years list, so only years present as keys are printed.
                Set keyset = sDetails.getSurveyCommentsPerYear("PA").keySet();

                Object[] keys = keyset.toArray();

                for (int i = 0; i < keys.length; i++) {

                    try {

                        // Each key is converted to text and parsed; a key that is not a whole
                        // number throws NumberFormatException and is skipped without output.
                        int year = Integer.parseInt(String.valueOf(keys[i]));

                        String comments = (String) sDetails.getSurveyCommentsPerYear("PA").get(year);

                        if (comments == null) {
                            comments = "";
                        }

                        document.add(new Paragraph("" + year + " Comments", heading2));
                        document.add(new Paragraph(comments, tableFont));
                        document.add(new Paragraph(""));

                    } catch (NumberFormatException e) {
                    }
                }
            }

        } else if (surveyCode.equals("VAT") || surveyCode.equals("WEIGH")) {

            // VAT and WEIGH follow the RENTS pattern, but with the PA map only and a plain
            // Comments heading for each year.
            List<Integer> years = controller.getDataModel().getRelatedYears();

            for (int i = 0; i < years.size(); i++) {
                int year = years.get(i).intValue();

                if (sDetails.getSurveyCommentsPerYear("PA") != null) {

                    String comments = (String) sDetails.getSurveyCommentsPerYear("PA").get(year);

                    if (comments == null) {
                        comments = "";
                    }

                    document.add(new Paragraph("" + year + " Comments", heading2));
                    document.add(new Paragraph(comments, tableFont));
                    document.add(new Paragraph(""));
                }
            }

        } else if (surveyCode.equals("CPIM")) {

            // CPIM has no per-year map; a single survey-wide comment string is printed under one
            // heading, and it is empty when the string is null.
            String comments = sDetails.getSurveyComments();

            if (comments == null) {
                comments = "";
            }

            document.add(new Paragraph("Comments", heading2));
            document.add(new Paragraph(comments, tableFont));
            document.add(new Paragraph(""));

        } else if (surveyCode.equals("TIPS")) {

            String comments = sDetails.getSurveyComments();
            if (comments == null) {
                comments = "";
            }

            document.add(new Paragraph("Comments", heading2));
            document.add(new Paragraph(comments, tableFont));
            document.add(new Paragraph(""));

        }
        // Closing the document completes the RTF output, so this must come after the last add.
        document.close();
    }
}
