package com.ga.condor.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DefaultCSVFileParser {
    public static final char DEFAULT_SEP = ',';

    protected char fieldSep;
    /**
     * Reused by every parseLine call, so one instance is not thread-safe and the returned list is
     * overwritten by the next call.
     */
    protected List<String> list = new ArrayList<String>();

    public DefaultCSVFileParser() {
        this(DEFAULT_SEP);
    }

    public DefaultCSVFileParser(char sep) {
        fieldSep = sep;
    }

    /**
     * parse: break the input String into fields separated by the field separator
     */
    public List<String> parseLine(String line) {
    	StringBuffer sb = new StringBuffer();

        list.clear();		// recycle to initial state
        int i = 0;

        // An empty line yields one empty field rather than none.
        if(line.length() == 0) {
            list.add(line);
            return list;
        }

        do {
            sb.setLength(0);
            // A field is quoted only when the quote is its very first character.
            if (i < line.length() && line.charAt(i) == '"') {
            	i++;				// skip quote
            	i = parseQuotedField(line, sb, i);
            }
            else {
            	i = parsePlainField(line, sb, i);		//TODO: determine if sb should be a parameter
            }
            list.add(sb.toString());
            // Steps over the separator; a trailing separator therefore adds no empty last field,
            // e.g. "a," gives only ["a"].
            i++;
        } while (i < line.length());

        return list;
    }

    /**
     * parse a quoted field
     */
    protected int parseQuotedField(final String in, final StringBuffer sb, int i) {
        char c;
        int cLength = in.length();
        // Inv: sb contains the parsed line so far, in is the input,
        //      i points to the next char to read from in
        while (i < cLength) {
            c = in.charAt(i);
            // A doubled quote is kept as one quote, and a quote followed by the separator closes
            // the field.
            if (c == '"' && i+1 < cLength) {
                if (in.charAt(i+1) == '"') {
                    i++;		// skip escape char
                } else if (in.charAt(i+1) == fieldSep) {
                    i++;		// skip end quotes
                    break;
                }
            } else if (c == '"' && i+1 == cLength) {			// EOL
            	break;
            }
            sb.append(in.charAt(i)); // add normal char or quote
            i++;
        }
        // Returns the index of the separator after the field, or the line length.
        return i;
    }
    
    /**
     * parse a simple field (no surrounding quotes)
     */
    protected int parsePlainField(String in, StringBuffer sb, int i) {
		int fieldStart = i;
		int fieldSepIndex = in.indexOf(fieldSep, i);
		if (fieldSepIndex == -1) { // last field
		    sb.append(in.substring(fieldStart));
		    i = in.length();
		} else {
		    sb.append(in.substring(fieldStart, fieldSepIndex));
		    // Leaves i on the separator so parseLine's increment moves past it.
		    i = fieldSepIndex;
		}
		return i;
    }

    /**
     * A simple test driver
     */
    protected void parseFile(final BufferedReader reader) throws IOException {
        String line;		// input line, recycled

        while ((line = reader.readLine()) != null) {
            System.out.println("line = `" + line + "'");
            List<String> list = parseLine(line);
            int i = 0;
            for (String s : list) {
                System.out.println("field[" + i++ + "] = `" + s + "'");
            }
        }
    }

    /** Test driver for (Default)CSV. */
    public static void main(String[] args) throws IOException {
        DefaultCSVFileParser p = new DefaultCSVFileParser();
        if (args.length == 0) {
            BufferedReader is = new BufferedReader(new InputStreamReader(System.in));
            p.parseFile(is);
        } else
            for (int i = 0; i < args.length; i++) {
                BufferedReader is = new BufferedReader(new FileReader(args[i]));
                p.parseFile(is);
            }
    }
}
