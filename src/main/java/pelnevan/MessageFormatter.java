package pelnevan;

import java.text.MessageFormat;

/**
 * Formats with java.text.MessageFormat, which only this class splits into batches of ten
 * arguments. Caution: when there are more than ten arguments, the caller's args array is
 * overwritten while the batches are shifted down.
 */
public final class MessageFormatter {
    public static final String format(String format, Object[] args) {
        // Ten or fewer arguments go straight to MessageFormat, which fills {0} to {9}.
        if (args.length <= 10) {
            return MessageFormat.format(format, args);
        } else {
            Object[] tmpargs = new Object[10];

            int argsToGo = args.length;
            // Moves {10} and above into square brackets, so the first pass fills only {0} to {9}.
            // For example, {10} becomes [10] and {13} becomes [13].
            String formatString = MessageFormatter.renumberPlaceholders(format, false);

            while (argsToGo > 0) {
                // Takes the next batch of up to ten arguments. On the last short batch, the tail
                // of tmpargs keeps values from the previous batch. Those values are never used,
                // because at most that many placeholders were renumbered.
                System.arraycopy(args, 0, tmpargs, 0, argsToGo > 10 ? 10 : argsToGo);

                if (argsToGo > 10) {
                    // Slides the remaining arguments to the front, so the next batch always starts
                    // at index 0.
                    System.arraycopy(args, 10, args, 0, argsToGo - 10);
                }

                argsToGo -= 10;

                // tmpargs always holds exactly ten entries, so this call takes the MessageFormat
                // branch.
                formatString = format(formatString, tmpargs);
                // Quotes and braces in the output are escaped, so the next pass gives them back as
                // they are instead of reading them as part of the pattern.
                if (argsToGo > 0) {
                    formatString = formatString.replace("'", "''").replace("{", "'{'").replace("}", "'}'");
                }
                // Turns [10] to [19] into {0} to {9} for the next pass. With 15 arguments, [13]
                // becomes {3} and is filled from the second batch.
                formatString = renumberPlaceholders(formatString, true);
            }

            return formatString;
        }
    }

    /**
     * This method searches the string for placholders for variables
     * since the ordinal placement of the variables needs to match
     * the locations of the data in the actual array. If we have
     * the string as the following (this example assumes 15 values):
     *
     * <code>
     * string = "This is a {4} test to see if we can have {5} items
     * in a list and then {13} print them directly from the format
     * function {3} {6} {2} to see what {8} we {7} get."
     * </code>
     *
     * Then we need to renumber all the placeholders because the first
     * MessageFormat.format(...) command will be looking at the first 10
     * items in the array and then the second call will be looking at the
     * second set of 5 items in the array and will always be looking at
     * placeholders that start at zero.
     *
     * @param format <code>String</code> The format string that has the ordinal placeholders
     * @param forward <code>boolean</code> true to move the next batch of ten back into {n} form
     * @return <code>String</code> the normalized format string
     */
    public static final String renumberPlaceholders(String format, boolean forward) {
        // Renumbering walks up from 10 one number at a time and stops at the first number that is
        // not present. A gap such as {10} {12} therefore leaves {12} unchanged.
        String leftSquareDelim = "{";
        String rightSquareDelim = "}";
        String leftMorphDelim = "[";
        String rightMorphDelim = "]";
        int morphCount = 10;
        int count = morphCount;

        if (forward) {
            // Going forward, a placeholder held as [10] becomes {0}, [11] becomes {1}
            // and so on, so the next MessageFormat.format(..) call fills them.
            // The delimiters are swapped because placeholders meant for a later
            // pass must not be picked up by MessageFormat.format(..).
            leftSquareDelim = "[";
            rightSquareDelim = "]";
            leftMorphDelim = "{";
            rightMorphDelim = "}";
            count = 0;
        }

        String ref = leftSquareDelim + Integer.toString(morphCount) + rightSquareDelim;
        String newref = leftMorphDelim + Integer.toString(count) + rightMorphDelim;

        int index = format.indexOf(ref);

        while (index > -1) {
            while (index > -1) {
                format = format.substring(0, index) + newref + format.substring(index + ref.length());

                index = format.indexOf(ref);
            }

            // Increment morph and count counters
            morphCount++;
            count++;

            // Reformat the search string
            ref = leftSquareDelim + Integer.toString(morphCount) + rightSquareDelim;

            // Placeholders beyond the next batch of ten stay in square brackets
            if ( count > 9 ) {
                // For example, on a forward pass [20] becomes [10] and is left for the pass after
                // next.
                newref = "[" + Integer.toString(count) + "]";
            } else {
                newref = "{" + Integer.toString(count) + "}";
            }

            index = format.indexOf(ref);
        }

        return format;
    }
}
