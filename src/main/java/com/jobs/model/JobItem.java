/*
 * The instance handed to the parser only collects. Each Job start tag creates a fresh JobItem in
 * current, the child end tags fill that item from the buffered text, and the Job end tag appends
 * it to jobs.
 */
package com.jobs.model;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * One job of the Job_Details_V4 reply; as a SAX handler it reads the whole reply
 * (&lt;Jobs&gt;&lt;Job&gt;&lt;Code/&gt;&lt;JobNo/&gt;&lt;Desc/&gt;&lt;Status/&gt;&lt;Action/&gt;&lt;/Job&gt;...&lt;/Jobs&gt;)
 * into a list of jobs.
 */
public class JobItem extends DefaultHandler {

	public String code = "";
	public String jobNo = "";
	public String jobDesc = "";
	public String status = "";
	public String action = "";

	private ArrayList<JobItem> jobs = null;
	private JobItem current = null;
	/**
	 * Reset at every start tag, so it holds only the text that came after the latest one.
	 */
	private final StringBuilder text = new StringBuilder();

	/** The jobs read, or null when no reply was read. */
	public ArrayList<JobItem> getJobs() {
		return jobs;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// localName is empty when the parser is not namespace-aware, so the qualified name is used
		// instead.
		String name = localName.length() > 0 ? localName : qName;
		text.setLength(0);
		if (name.equals("Jobs")) {
			jobs = new ArrayList<JobItem>();
		} else if (name.equals("Job")) {
			current = new JobItem();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		// Tags outside a Job, such as the closing Jobs tag, change nothing.
		if (current == null) {
			return;
		}
		String value = text.toString().trim();
		if (name.equals("Code")) {
			current.code = value;
		} else if (name.equals("JobNo")) {
			current.jobNo = value;
		} else if (name.equals("Desc")) {
			current.jobDesc = value;
		} else if (name.equals("Status")) {
			current.status = value;
		} else if (name.equals("Action")) {
			current.action = value;
		} else if (name.equals("Job")) {
			// A Job with no enclosing Jobs still gets a list.
			if (jobs == null) {
				jobs = new ArrayList<JobItem>();
			}
			jobs.add(current);
			current = null;
		}
	}
}
