/*
 * Holds a fixed table of character offsets into a locale quiz resource and nine consecutive id
 * ranges over those entries, and builds rounds of randomly drawn questions from them. Each
 * generate method fills questions with distinct ids and levels, opens a reader on "/quiz_" plus
 * the locale code, and calls loadQuizEntries. That method reads the chosen entries in file order
 * and hands each name=value line to applyField. The matching next method then hands out the
 * questions one at a time through the shared handedOut counter, and getCurrentVariant returns the
 * variant of the last one handed out. Every method returns at once (null where it returns a value)
 * unless a slot of GateTable.gates equals the matching static gate value here.
 */
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Random;

/**
 * Picks random entries from the "/quiz_" locale resource and parses them into Question objects. An
 * entry is addressed by its index into entryOffsets and spans the characters from entryOffsets[n] up to entryOffsets[n
 * + 1].
 */
public class QuizBank
{
    public QuizBank()
    {
        // Nine consecutive id ranges over one entry list, with sizes 40, 16, 15, 20, 9, 15, 13, 16
        // and 10. They total 154, which must equal the number of offsets in entryOffsets minus one.
        final int NQ_MADLEVEL_1_start = 0;
        final int NQ_MADLEVEL_1_end = NQ_MADLEVEL_1_start + 40;

        final int NQ_MADLEVEL_2_start = NQ_MADLEVEL_1_end;
        final int NQ_MADLEVEL_2_end = NQ_MADLEVEL_2_start + 16;

        final int NQ_MADLEVEL_3_start = NQ_MADLEVEL_2_end;
        final int NQ_MADLEVEL_3_end = NQ_MADLEVEL_3_start  + 15;

        final int NQ_MADLEVEL_4_start = NQ_MADLEVEL_3_end;
        final int NQ_MADLEVEL_4_end = NQ_MADLEVEL_4_start + 20;

        final int NQ_PUZZLELEVEL_1_start = NQ_MADLEVEL_4_end;
        final int NQ_PUZZLELEVEL_1_end = NQ_PUZZLELEVEL_1_start + 9;

        final int NQ_PUZZLELEVEL_2_start = NQ_PUZZLELEVEL_1_end;
        final int NQ_PUZZLELEVEL_2_end = NQ_PUZZLELEVEL_2_start + 15;

        final int NQ_PUZZLELEVEL_3_start = NQ_PUZZLELEVEL_2_end;
        final int NQ_PUZZLELEVEL_3_end = NQ_PUZZLELEVEL_3_start  + 13;

        final int NQ_PUZZLELEVEL_4_start = NQ_PUZZLELEVEL_3_end;
        final int NQ_PUZZLELEVEL_4_end = NQ_PUZZLELEVEL_4_start + 16;

        final int NQ_TEAMLEVEL_start = NQ_PUZZLELEVEL_4_end;
        final int NQ_TEAMLEVEL_end = NQ_TEAMLEVEL_start  + 10;


    	// lastInitPart tells the failure message how far setup got: 0 while the sizes are built, 1
    	// while the level arrays and scratch offsets are made, 2 while offsets are listed, 3 while
    	// they are copied, and 4 after that.
    	int lastInitPart = 0;
		try
		{
			// Sizes are staged in a local array of nine, then copied into fields sized by the
			// count actually filled.
			int[] levelSizes = new int[9];
			int length = 0;
			

    		levelSizes[length++] = NQ_MADLEVEL_1_end -  NQ_MADLEVEL_1_start;
    		levelSizes[length++] = NQ_MADLEVEL_2_end -  NQ_MADLEVEL_2_start;
    		levelSizes[length++] = NQ_MADLEVEL_3_end -  NQ_MADLEVEL_3_start;
    		levelSizes[length++] = NQ_MADLEVEL_4_end -  NQ_MADLEVEL_4_start;

    		levelSizes[length++] = NQ_PUZZLELEVEL_1_end -  NQ_PUZZLELEVEL_1_start;
    		levelSizes[length++] = NQ_PUZZLELEVEL_2_end -  NQ_PUZZLELEVEL_2_start;
    		levelSizes[length++] = NQ_PUZZLELEVEL_3_end -  NQ_PUZZLELEVEL_3_start;
    		levelSizes[length++] = NQ_PUZZLELEVEL_4_end -  NQ_PUZZLELEVEL_4_start;

    		levelSizes[length++] = NQ_TEAMLEVEL_end -  NQ_TEAMLEVEL_start;

    		lastInitPart++;
    		
    		this.levelSizes = new int[length];
    		this.levelPositions = new int[length];
    		this.levelPositions[0] = 0;

    		// levelPositions becomes the running start ids 0, 40, 56, 71, 91, 100, 115, 128 and
    		// 144, so range k spans levelPositions[k] through levelPositions[k] + levelSizes[k] -
    		// 1.
    		for(int i = 0; i < length; ++i)
    		{
    			this.levelSizes[i] = levelSizes[i];
    			if( i > 0 )
    				this.levelPositions[i] = this.levelPositions[i - 1] + levelSizes[i - 1];
    		}
    		
	    	entryCount = 0;
	        // 1000 is only scratch capacity; the real count is entryCount once the offsets are listed.
	        int[] tempOffsets = new int[1000];
	        
	        lastInitPart++;
	        
	        // Each value is the character offset where an entry starts in the locale resource, and
	        // the last value marks the end of the final entry, so 155 values describe 154 entries.
	        // Offsets must rise from one to the next, because entry lengths are their differences
	        // and loadQuizEntries picks entries by ascending offset.
	        tempOffsets[entryCount++] = 0;
			tempOffsets[entryCount++] = 240;
			tempOffsets[entryCount++] = 484;
			tempOffsets[entryCount++] = 680;
			tempOffsets[entryCount++] = 892;
			tempOffsets[entryCount++] = 1181;
			tempOffsets[entryCount++] = 1423;
			tempOffsets[entryCount++] = 1785;
			tempOffsets[entryCount++] = 1949;
			tempOffsets[entryCount++] = 2281;
			tempOffsets[entryCount++] = 2406;
			tempOffsets[entryCount++] = 2574;
			tempOffsets[entryCount++] = 2761;
			tempOffsets[entryCount++] = 2922;
			tempOffsets[entryCount++] = 3108;
			tempOffsets[entryCount++] = 3354;
			tempOffsets[entryCount++] = 3580;
			tempOffsets[entryCount++] = 3791;
			tempOffsets[entryCount++] = 3976;
			tempOffsets[entryCount++] = 4293;
			tempOffsets[entryCount++] = 4462;
			tempOffsets[entryCount++] = 4680;
			tempOffsets[entryCount++] = 4847;
			tempOffsets[entryCount++] = 5030;
			tempOffsets[entryCount++] = 5233;
			tempOffsets[entryCount++] = 5409;
			tempOffsets[entryCount++] = 5558;
			tempOffsets[entryCount++] = 5725;
			tempOffsets[entryCount++] = 5930;
			tempOffsets[entryCount++] = 6114;
			tempOffsets[entryCount++] = 6321;
			tempOffsets[entryCount++] = 6513;
			tempOffsets[entryCount++] = 6876;
			tempOffsets[entryCount++] = 7056;
			tempOffsets[entryCount++] = 7259;
			tempOffsets[entryCount++] = 7456;
			tempOffsets[entryCount++] = 7604;
			tempOffsets[entryCount++] = 7805;
			tempOffsets[entryCount++] = 7990;
			tempOffsets[entryCount++] = 8178;
			tempOffsets[entryCount++] = 8396;
			tempOffsets[entryCount++] = 8605;
			tempOffsets[entryCount++] = 8834;
			tempOffsets[entryCount++] = 9297;
			tempOffsets[entryCount++] = 9511;
			tempOffsets[entryCount++] = 9689;
			tempOffsets[entryCount++] = 9943;
			tempOffsets[entryCount++] = 10108;
			tempOffsets[entryCount++] = 10398;
			tempOffsets[entryCount++] = 10668;
			tempOffsets[entryCount++] = 10883;
			tempOffsets[entryCount++] = 11164;
			tempOffsets[entryCount++] = 11371;
			tempOffsets[entryCount++] = 11920;
			tempOffsets[entryCount++] = 12195;
			tempOffsets[entryCount++] = 12408;
			tempOffsets[entryCount++] = 12637;
			tempOffsets[entryCount++] = 12870;
			tempOffsets[entryCount++] = 13101;
			tempOffsets[entryCount++] = 13367;
			tempOffsets[entryCount++] = 13709;
			tempOffsets[entryCount++] = 13927;
			tempOffsets[entryCount++] = 14217;
			tempOffsets[entryCount++] = 14376;
			tempOffsets[entryCount++] = 14584;
			tempOffsets[entryCount++] = 14934;
			tempOffsets[entryCount++] = 15396;
			tempOffsets[entryCount++] = 15727;
			tempOffsets[entryCount++] = 15944;
			tempOffsets[entryCount++] = 16146;
			tempOffsets[entryCount++] = 16344;
			tempOffsets[entryCount++] = 16715;
			tempOffsets[entryCount++] = 17082;
			tempOffsets[entryCount++] = 17300;
			tempOffsets[entryCount++] = 17521;
			tempOffsets[entryCount++] = 17818;
			tempOffsets[entryCount++] = 18044;
			tempOffsets[entryCount++] = 18336;
			tempOffsets[entryCount++] = 18644;
			tempOffsets[entryCount++] = 18870;
			tempOffsets[entryCount++] = 19136;
			tempOffsets[entryCount++] = 19550;
			tempOffsets[entryCount++] = 19724;
			tempOffsets[entryCount++] = 19911;
			tempOffsets[entryCount++] = 20103;
			tempOffsets[entryCount++] = 20284;
			tempOffsets[entryCount++] = 20612;
			tempOffsets[entryCount++] = 21036;
			tempOffsets[entryCount++] = 21248;
			tempOffsets[entryCount++] = 21525;
			tempOffsets[entryCount++] = 21778;
			tempOffsets[entryCount++] = 21970;
			tempOffsets[entryCount++] = 22286;
			tempOffsets[entryCount++] = 22733;
			tempOffsets[entryCount++] = 23235;
			tempOffsets[entryCount++] = 23656;
			tempOffsets[entryCount++] = 24073;
			tempOffsets[entryCount++] = 24568;
			tempOffsets[entryCount++] = 24911;
			tempOffsets[entryCount++] = 25306;
			tempOffsets[entryCount++] = 25741;
			tempOffsets[entryCount++] = 26186;
			tempOffsets[entryCount++] = 26359;
			tempOffsets[entryCount++] = 26568;
			tempOffsets[entryCount++] = 26801;
			tempOffsets[entryCount++] = 26971;
			tempOffsets[entryCount++] = 27221;
			tempOffsets[entryCount++] = 27422;
			tempOffsets[entryCount++] = 27640;
			tempOffsets[entryCount++] = 27802;
			tempOffsets[entryCount++] = 28018;
			tempOffsets[entryCount++] = 28221;
			tempOffsets[entryCount++] = 28549;
			tempOffsets[entryCount++] = 28730;
			tempOffsets[entryCount++] = 29051;
			tempOffsets[entryCount++] = 29339;
			tempOffsets[entryCount++] = 29537;
			tempOffsets[entryCount++] = 29733;
			tempOffsets[entryCount++] = 29960;
			tempOffsets[entryCount++] = 30151;
			tempOffsets[entryCount++] = 30441;
			tempOffsets[entryCount++] = 30659;
			tempOffsets[entryCount++] = 30864;
			tempOffsets[entryCount++] = 31153;
			tempOffsets[entryCount++] = 31357;
			tempOffsets[entryCount++] = 31558;
			tempOffsets[entryCount++] = 31769;
			tempOffsets[entryCount++] = 32203;
			tempOffsets[entryCount++] = 32468;
			tempOffsets[entryCount++] = 32658;
			tempOffsets[entryCount++] = 32864;
			tempOffsets[entryCount++] = 33060;
			tempOffsets[entryCount++] = 33384;
			tempOffsets[entryCount++] = 33594;
			tempOffsets[entryCount++] = 33901;
			tempOffsets[entryCount++] = 34082;
			tempOffsets[entryCount++] = 34327;
			tempOffsets[entryCount++] = 34478;
			tempOffsets[entryCount++] = 34724;
			tempOffsets[entryCount++] = 34952;
			tempOffsets[entryCount++] = 35126;
			tempOffsets[entryCount++] = 35428;
			tempOffsets[entryCount++] = 35614;
			tempOffsets[entryCount++] = 35809;
			tempOffsets[entryCount++] = 35981;
			tempOffsets[entryCount++] = 36417;
			tempOffsets[entryCount++] = 36633;
			tempOffsets[entryCount++] = 37018;
			tempOffsets[entryCount++] = 37221;
			tempOffsets[entryCount++] = 37598;
			tempOffsets[entryCount++] = 37928;
			tempOffsets[entryCount++] = 38323;
			tempOffsets[entryCount++] = 38701;
			tempOffsets[entryCount++] = 39094;
			tempOffsets[entryCount++] = 39557;

    		lastInitPart++;
    		
	        entryOffsets = new int[entryCount];
	        // entryOffsets[0] keeps its default 0, which matches the first offset.
	        for (int i = 1; i < entryCount; i++) {
	          entryOffsets[i] = tempOffsets[i];
	        }
	        
	        lastInitPart++;
	               	        
	        // From here on entryCount counts entries, not offsets (154), and entryOffsets[entryCount] is
	        // the end of the data.
	        entryCount--;
		}
		catch( Exception e )
		{
			// Fields already set keep their values, and the remaining steps are skipped.
			System.out.println( "Failed to init quiz, err:" + lastInitPart + " ex: " + e ) ;
		}
		
		// questions stays null until a generate method runs, so one must be called before any next
		// method or getCurrentVariant.
		questions = null;
    }

    /**
     * Returns the variant of the question last handed out (index handedOut - 1) and copies its level from
     * the main question. This is only meaningful after a next call and when that entry had a
     * variant. Returns null unless GateTable.gates[17] holds answerGate.
     */
    public Question getCurrentVariant()
    {
    	if( GateTable.gates[17] != answerGate )
    	{
    		return null;
    	}
    	
        int i = handedOut - 1;
        variants[i].level = questions[i].level;

        return variants[i];
    }

    /**
     * Collects the characters of the entry being read. It is replaced for each entry.
     */
    private StringBuffer buffer;
    /**
     * Opened by each generate method before loadQuizEntries runs. One reader serves a whole round
     * because entries are read in rising offset order.
     */
    private Reader reader = null;

    /**
     * Reads the chosen entries for questions[0..range-1]. The reader only moves forward, so
     * entries are read in ascending offset order whatever their order in questions. Ids must be
     * distinct, and each id must lie in 0..entryCount-1.
     */
    private void loadQuizEntries(int range) {
    	if( GateTable.gates[15] != loadGate )
    	{
    		return;
    	}
    	
        // step records the last stage reached, so the catch message shows where reading or parsing
        // stopped.
        int step = 0;
        int entryId = 0;

        int readPosition = 0;

        for (int i = 0; i < range; i++) {

        	// pick the question with the lowest file offset not before the current read position
        	int nextOffset = entryOffsets[entryCount];
        	int nextIndex = -1;
        	
        	// Example: with ids 5 and 2 chosen, the first pass picks id 2 at offset 484 and reads
        	// up to 680, and the second pass skips from 680 to 1181 for id 5.
        	for (int j = 0; j < range; j++) {
        		if( entryOffsets[questions[j].id] < nextOffset && entryOffsets[questions[j].id] >= readPosition )
        		{
        			nextOffset = entryOffsets[questions[j].id];
        			nextIndex = j;
        		}
			}
        	
        	entryId = questions[nextIndex].id;
          
          try {
            step = 1;
            int charsRead = 0;
            // The entry length in characters is the gap to the next offset. For example, id 2
            // gives 680 - 484 = 196.
            char[] entryChars = new char[entryOffsets[entryId + 1] - entryOffsets[entryId]];
            step = 3;
            int totalRead = 0;

            buffer = new StringBuffer();

            step = 5;

            // the reader is positioned at readPosition, skip forward to the question's start
            long skipped = 0L;
            while (skipped < entryOffsets[entryId] - readPosition) {
              // skip may move fewer characters than asked, so the loop repeats with the remainder.
              skipped += reader.skip(entryOffsets[entryId] - readPosition - skipped);
            }

            // Each read fills entryChars from index 0 and is appended at once, so a short read
            // loses nothing. The loop ends at the entry length or at end of stream.
            while ((totalRead < entryChars.length) && ((charsRead = reader.read(entryChars, 0, entryChars.length - totalRead)) > -1)) {
              buffer.append(entryChars, 0, charsRead);
              totalRead += charsRead;
            }
            // The reader now sits at the entry's end, so the next entry is read from there even
            // when this one fails to parse.
            readPosition = entryOffsets[entryId + 1];

	        step = 6;  
	        String entry = buffer.toString();
	
	        int pos = 0;
	        step = 7;
	        // Each line has the form name=value followed by a newline, and the loop stops once
	        // fewer than two characters remain. A line without '=' or without a closing newline
	        // makes indexOf return -1, so substring throws and the rest of that entry is dropped
	        // by the catch, while fields already applied stay.
	        while (pos < entry.length() - 1) {
	          step = 8;
	          String fieldName = entry.substring(pos, entry.indexOf("=", pos));
	
	          step = 9;
	          int equalsPos = entry.indexOf("=", pos);
	
	          step = 10;
	          String fieldValue = entry.substring(equalsPos + 1, entry.indexOf("\n", equalsPos + 1));
	          
	          step = 11;
	          // nextIndex is the slot in questions, not the entry id, so parsed fields land on the
	          // question chosen for this round.
	          applyField(fieldName, fieldValue, nextIndex );
	
	          step = 12;
	          // Moves past the newline that ends the current value, to the start of the next field
	          // name.
	          pos = entry.indexOf("\n", entry.indexOf("=", pos)) + 1;
	        }
	
	        step = 77;
            step = 88;
          } catch (Exception e) {
        	  System.out.println( "Failed to load quiz: " + entryId + " from a total:" + entryCount + ", err:" + step + " ex: " + e ) ;
          }
        }
      }
    
    /**
     * Stores one parsed field into questions[nextIndex], or into its variant once a second "no"
     * line has been seen. Names must match exactly, and an unknown name is ignored. Numeric fields
     * go through parseInt or parseByte, whose NumberFormatException reaches the catch in
     * loadQuizEntries and ends that entry.
     */
    private void applyField(String name, String value, int nextIndex )
    {
    	if( GateTable.gates[15] != loadGate )
    	{
    		return;
    	}
    	
        if (name.compareTo("no") == 0) 
        {
          // A nonzero number means this entry already gave a "no" line, so this one starts the
          // variant. Setting startIndex moves it off -1, so later fields route to
          // variants[nextIndex]. A first number of 0 cannot be told apart from an unset one, so it
          // never opens a variant.
          if (questions[nextIndex].number != 0) {
            questions[nextIndex].startIndex = nextIndex;
            variants[nextIndex] = new Question();
            variants[nextIndex].endIndex = nextIndex;
            variants[nextIndex].level = questions[nextIndex].level;

          }

          // Each field below uses this test: while startIndex is -1 the value goes to the main
          // question, otherwise to the variant.
          if (questions[nextIndex].startIndex == -1) {
            questions[nextIndex].number = Integer.parseInt(value);
          } else {
            variants[nextIndex].number = Integer.parseInt(value);
          }

        }
        else if (name.compareTo("question") == 0) 
        {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].text = value;
          else
            variants[nextIndex].text = value;
        }
        else if (name.compareTo("image") == 0) {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].image = value;
          else
            variants[nextIndex].image = value;
        }
        else if (name.compareTo("time") == 0) {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].time = Integer.parseInt(value);
          else
            variants[nextIndex].time = Integer.parseInt(value);
        }
        else if (name.compareTo("atype") == 0) {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].answerType = value;
          else
            variants[nextIndex].answerType = value;
        }
        else if (name.compareTo("info") == 0) {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].setInfo(value);
          else
            variants[nextIndex].setInfo(value);
        }
        else if (name.compareTo("answers") == 0) {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].answers = value;
          else
            variants[nextIndex].answers = value;
        }
        else if (name.compareTo("answer") == 0) {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].answer = value;
          else
            variants[nextIndex].answer = value;
        }
        else if (name.compareTo("ano") == 0) {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].answersNumber = Byte.parseByte(value);
          else
            variants[nextIndex].answersNumber = Byte.parseByte(value);
        }
        else if (name.compareTo("points") == 0) {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].points = Byte.parseByte(value);
          else
            variants[nextIndex].points = Byte.parseByte(value);
        }
        else if (name.compareTo("category") == 0)
        {
          if (questions[nextIndex].startIndex == -1)
            questions[nextIndex].category = Byte.parseByte(value);
          else
            variants[nextIndex].category = Byte.parseByte(value);
        }
    }
    
    /*************************
     * Mental methods.
     */

    public static int mentalGate = 27276;
    
    /**
     * Hands out questions in order and drops the previous one so it can be collected. Returns null
     * after mentalAgeQuestionCount, or when gates[16] does not hold nextGate.
     */
    public Question nextQuestion()
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return null;
    	}
    	
        // Example: with a count of 10, calls one through ten return questions[0] through
        // questions[9], each call clearing the slot handed out before it, and the eleventh call
        // returns null.
        if (handedOut < BrainJoggingMidlet.mentalAgeQuestionCount ) 
        {
          if (handedOut > 0) {
            questions[handedOut - 1] = null;
          }

          return questions[handedOut++];
        }

        return null;
    }

    /**
     * Picks distinct ids from 0..levelSizes[0]-1, the first range, all at level 1.
     * mentalAgeQuestionCount must not exceed levelSizes[0], or the duplicate check never accepts
     * an id.
     */
    public void generateMentalQuiz() 
    {
    	if( GateTable.gates[14] != mentalGate )
    	{
    		return;
    	}

        int i = 0;
        int step = 0;

    	System.out.println("BrainJoggingMidlet.mentalagequestionsno" + BrainJoggingMidlet.mentalAgeQuestionCount) ;

        // A count of 0 means the whole first range is used, so it becomes 40, which the byte cast
        // keeps unchanged.
        if (BrainJoggingMidlet.mentalAgeQuestionCount == 0) {
          BrainJoggingMidlet.mentalAgeQuestionCount = (byte)levelSizes[0];
        }

        try {
          questions = new Question[BrainJoggingMidlet.mentalAgeQuestionCount];
          variants = new Question[BrainJoggingMidlet.mentalAgeQuestionCount];

          step = 1;
          handedOut = 0;
          // The reader must be open before loadQuizEntries runs, and it is closed once the round
          // is loaded.
          reader = new InputStreamReader(getClass().getResourceAsStream("/quiz_" + BrainJoggingMidlet.getLocaleCode()));

          step = 3;
          for (i = 0; i < BrainJoggingMidlet.mentalAgeQuestionCount; i++) {
            questions[i] = new Question();
            step = 4;

            Random rand = new Random(System.currentTimeMillis());

            step = 5;
            // Draws an id from 0 through 39, the first range.
            int id = Math.abs(rand.nextInt()) % levelSizes[0];

            step = 6;
            boolean unique = false;

            // Redraws until the id differs from every id chosen so far, so the loop takes longer
            // as the pool fills.
            while (!unique) {
              unique = true;
              step = 7;
              for (int j = 0; j < i; j++) {
                step = 8;
                if (questions[j].id == id) {
                  unique = false;
                }

              }

              if (!unique) {
                step = 9;
                id = Math.abs(rand.nextInt()) % levelSizes[0];
              }
            }

            step = 10;
            questions[i].id = id;
            step = 11;

            questions[i].level = 1;

            step = 12;
          }
          // Loading runs only after every id is drawn, because loadQuizEntries orders its reads
          // across the whole array.
          loadQuizEntries(BrainJoggingMidlet.mentalAgeQuestionCount);
          reader.close();
          reader = null;
        } catch (Exception e) {
          System.out.println("Failed to generate mental quiz, err: " + step + " ex: " + e + " i: " + i);
        }
      }

    /***********************
     * Training methods.
     */

    public static int loadGate = 31535;
    
    /**
     * Builds a round of questionsPerRound distinct ids from one range picked by lvl and diff, all
     * at level lvl. questionsPerRound must not exceed the size of that range, or the duplicate
     * loop never accepts an id. An index outside the nine ranges throws inside the try and is only
     * printed.
     */
    public void generateTrainingQuiz(int lvl,int diff)
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return;
    	}

        int step = 0;
        int rangeStart = 0;
        int rangeSize = 0;

    	System.out.println("BrainJoggingMidlet.trainninguestionsno" + BrainJoggingMidlet.questionsPerRound) ;
        try {
          questions = new Question[BrainJoggingMidlet.questionsPerRound];
          variants = new Question[BrainJoggingMidlet.questionsPerRound];

          step = 1;

          handedOut = 0;

          reader = new InputStreamReader(getClass().getResourceAsStream("/quiz_" + BrainJoggingMidlet.getLocaleCode()));

          step = 3;
          for (int i = 0; i < BrainJoggingMidlet.questionsPerRound; i++) {
            questions[i] = new Question();
            boolean unique = false;
            int id = 0;
            // The range index works out to (lvl - 2) * 4 + diff, so lvl 2 with diff 1 through 4
            // selects ranges 1 through 4, and lvl 3 selects ranges 5 through 8. Example: lvl 3 and
            // diff 2 give index 6, start 115 and size 13, so ids 115 through 127.
            rangeSize = levelSizes[((lvl - 2) * 4 + (diff - 1) + 1)];
            rangeStart = levelPositions[((lvl - 2) * 4 + (diff - 1) + 1)];
            Random rand = new Random(System.currentTimeMillis());
            while (!unique) {
              // Draws rangeStart plus 0..rangeSize-1, staying inside the chosen range.
              id = rangeStart + Math.abs(rand.nextInt()) % rangeSize;
              unique = true;

              step = 7;
              for (int j = 0; j < i; j++) {
                step = 8;
                if (questions[j].id == id) {
                  unique = false;
                }
              }
            }

            questions[i].id = id;

            questions[i].level = lvl;

          }
          loadQuizEntries(BrainJoggingMidlet.questionsPerRound);
          reader.close();
        } catch (Exception e) {
          System.out.println("Failed to generate train quiz, err: " + step + "ex: " + e);
        }
      }

    /**
     * Uses the same hand-out scheme as nextQuestion, bounded by questionsPerRound.
     */
    public Question nextTrainingQuestion() 
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return null;
    	}
    	
        if (handedOut < BrainJoggingMidlet.questionsPerRound) {
          if (handedOut > 0) {
            questions[handedOut - 1] = null;
          }
          return questions[handedOut++];
        }

        return null;
      }

    /***********************
     * Challenge methods.
     */
    
    public static int nextGate = 62356;

    /**
     * Draws distinct ids from levelSizes[0]..entryCount-1 (40..153), which is everything past the first
     * range. challengeQuestionCount must be at most 114.
     */
    public void generateChallengeQuiz()
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return;
    	}
    	
        int step = 0;

    	System.out.println("BrainJoggingMidlet.challengeguestionsno" + BrainJoggingMidlet.challengeQuestionCount) ;

        try {
          questions = new Question[BrainJoggingMidlet.challengeQuestionCount];
          variants = new Question[BrainJoggingMidlet.challengeQuestionCount];

          step = 1;
          handedOut = 0;

          reader = new InputStreamReader(getClass().getResourceAsStream("/quiz_" + BrainJoggingMidlet.getLocaleCode()));

          step = 3;
          for (int i = 0; i < BrainJoggingMidlet.challengeQuestionCount; i++) {
            questions[i] = new Question();
            boolean unique = false;

            int id = 0;
            step = 1;
            Random rand = new Random(System.currentTimeMillis());

            step = 2;
            while (!unique) {
              // The divisor is 154 - 40 = 114 choices, so a remainder of 0 gives id 40 and a
              // remainder of 113 gives id 153.
              id = levelSizes[0] + Math.abs(rand.nextInt()) % (entryCount - levelSizes[0]);
              unique = true;

              step = 7;
              for (int j = 0; j < i; j++) {
                step = 8;
                if (questions[j].id == id) {
                  unique = false;
                }

              }
            }

            step = 9;
            System.out.println("randId:" + id);
            step = 10;

            // the last level range that starts at or before the id decides the question's level
            for( int range = 1; range < 9; ++range)
            {
            	// Ranges 1..4 give level 2 and ranges 5..8 give level 3. For example, id 60 reaches
            	// 56 (range = 2), so it gets level 2; id 100 reaches 100 (range = 5), so it gets level 3.
            	if( id >= levelPositions[range])
            		questions[i].level = (range - 1)/4 + 2;
            }

            questions[i].id = id;
          }
          // Loading waits until every id and level is set, because loadQuizEntries reads entries
          // in offset order across the whole round.
          loadQuizEntries(BrainJoggingMidlet.challengeQuestionCount);
          reader.close();
        } catch (Exception e) {
          System.out.println("Failed to generate challenge quiz, err: " + step + "ex: " + e);
        }
      }

    /**
     * Same as nextTrainingQuestion but bounded by challengeQuestionCount.
     */
    public Question nextChallengeQuestion() 
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return null;
    	}
    	
        if (handedOut < BrainJoggingMidlet.challengeQuestionCount) {
          if (handedOut > 0) {
            questions[handedOut - 1] = null;
          }

          return questions[handedOut++];
        }

        return null;
    }

    /**
     * questions[k] and variants[k] belong to the same slot. variants[k] is created only when entry
     * k of the round holds a second "no" line, and the next methods clear only questions.
     */
    private Question[] questions = null;
    private Question[] variants = null;

    private int[] levelSizes;
    private int[] levelPositions;
    private int[] entryOffsets;
    private int entryCount = 0;
	/**
	 * Counts the questions handed out in the current round. Each generate method resets it to 0,
	 * and getCurrentVariant reads slot handedOut - 1.
	 */
	private int handedOut = 0;
	
	/**
	 * Compared with GateTable.gates[17] by getCurrentVariant.
	 */
	public static int answerGate = 40974;
}
