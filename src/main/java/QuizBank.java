import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Random;

/**
 * Picks random entries from the "/quiz_" locale resource and parses them into Question objects. An
 * entry is addressed by its index into lines and spans the characters from lines[n] up to lines[n
 * + 1].
 */
public class QuizBank
{
    public QuizBank()
    {
        // Nine consecutive id ranges over one entry list, with sizes 40, 16, 15, 20, 9, 15, 13, 16
        // and 10. They total 154, which must equal the number of offsets in lines minus one.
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


    	// Progress marker, printed if initialisation throws.
    	int lastInitPart = 0;
		try
		{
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
    		
    		// levelPositions holds each range's first id as a running sum: 0, 40, 56, 71, 91, 100,
    		// 115, 128, 144.
    		this.levelSizes = new int[length];
    		this.levelPositions = new int[length];
    		this.levelPositions[0] = 0;

    		for(int i = 0; i < length; ++i)
    		{
    			this.levelSizes[i] = levelSizes[i];
    			if( i > 0 )
    				this.levelPositions[i] = this.levelPositions[i - 1] + levelSizes[i - 1];
    		}
    		
	    	i_nos = 0;
	        // 1000 is only scratch capacity; the real count is i_nos once the offsets are listed.
	        int[] lines_temp = new int[1000];
	        
	        lastInitPart++;
	        
	        // Ascending character offsets of each entry's start. The final one marks the end of
	        // the last entry, so 155 offsets delimit 154 entries. For example, entry 1 spans 240
	        // to 484, which is 244 characters.
	        lines_temp[i_nos++] = 0;
			lines_temp[i_nos++] = 240;
			lines_temp[i_nos++] = 484;
			lines_temp[i_nos++] = 680;
			lines_temp[i_nos++] = 892;
			lines_temp[i_nos++] = 1181;
			lines_temp[i_nos++] = 1423;
			lines_temp[i_nos++] = 1785;
			lines_temp[i_nos++] = 1949;
			lines_temp[i_nos++] = 2281;
			lines_temp[i_nos++] = 2406;
			lines_temp[i_nos++] = 2574;
			lines_temp[i_nos++] = 2761;
			lines_temp[i_nos++] = 2922;
			lines_temp[i_nos++] = 3108;
			lines_temp[i_nos++] = 3354;
			lines_temp[i_nos++] = 3580;
			lines_temp[i_nos++] = 3791;
			lines_temp[i_nos++] = 3976;
			lines_temp[i_nos++] = 4293;
			lines_temp[i_nos++] = 4462;
			lines_temp[i_nos++] = 4680;
			lines_temp[i_nos++] = 4847;
			lines_temp[i_nos++] = 5030;
			lines_temp[i_nos++] = 5233;
			lines_temp[i_nos++] = 5409;
			lines_temp[i_nos++] = 5558;
			lines_temp[i_nos++] = 5725;
			lines_temp[i_nos++] = 5930;
			lines_temp[i_nos++] = 6114;
			lines_temp[i_nos++] = 6321;
			lines_temp[i_nos++] = 6513;
			lines_temp[i_nos++] = 6876;
			lines_temp[i_nos++] = 7056;
			lines_temp[i_nos++] = 7259;
			lines_temp[i_nos++] = 7456;
			lines_temp[i_nos++] = 7604;
			lines_temp[i_nos++] = 7805;
			lines_temp[i_nos++] = 7990;
			lines_temp[i_nos++] = 8178;
			lines_temp[i_nos++] = 8396;
			lines_temp[i_nos++] = 8605;
			lines_temp[i_nos++] = 8834;
			lines_temp[i_nos++] = 9297;
			lines_temp[i_nos++] = 9511;
			lines_temp[i_nos++] = 9689;
			lines_temp[i_nos++] = 9943;
			lines_temp[i_nos++] = 10108;
			lines_temp[i_nos++] = 10398;
			lines_temp[i_nos++] = 10668;
			lines_temp[i_nos++] = 10883;
			lines_temp[i_nos++] = 11164;
			lines_temp[i_nos++] = 11371;
			lines_temp[i_nos++] = 11920;
			lines_temp[i_nos++] = 12195;
			lines_temp[i_nos++] = 12408;
			lines_temp[i_nos++] = 12637;
			lines_temp[i_nos++] = 12870;
			lines_temp[i_nos++] = 13101;
			lines_temp[i_nos++] = 13367;
			lines_temp[i_nos++] = 13709;
			lines_temp[i_nos++] = 13927;
			lines_temp[i_nos++] = 14217;
			lines_temp[i_nos++] = 14376;
			lines_temp[i_nos++] = 14584;
			lines_temp[i_nos++] = 14934;
			lines_temp[i_nos++] = 15396;
			lines_temp[i_nos++] = 15727;
			lines_temp[i_nos++] = 15944;
			lines_temp[i_nos++] = 16146;
			lines_temp[i_nos++] = 16344;
			lines_temp[i_nos++] = 16715;
			lines_temp[i_nos++] = 17082;
			lines_temp[i_nos++] = 17300;
			lines_temp[i_nos++] = 17521;
			lines_temp[i_nos++] = 17818;
			lines_temp[i_nos++] = 18044;
			lines_temp[i_nos++] = 18336;
			lines_temp[i_nos++] = 18644;
			lines_temp[i_nos++] = 18870;
			lines_temp[i_nos++] = 19136;
			lines_temp[i_nos++] = 19550;
			lines_temp[i_nos++] = 19724;
			lines_temp[i_nos++] = 19911;
			lines_temp[i_nos++] = 20103;
			lines_temp[i_nos++] = 20284;
			lines_temp[i_nos++] = 20612;
			lines_temp[i_nos++] = 21036;
			lines_temp[i_nos++] = 21248;
			lines_temp[i_nos++] = 21525;
			lines_temp[i_nos++] = 21778;
			lines_temp[i_nos++] = 21970;
			lines_temp[i_nos++] = 22286;
			lines_temp[i_nos++] = 22733;
			lines_temp[i_nos++] = 23235;
			lines_temp[i_nos++] = 23656;
			lines_temp[i_nos++] = 24073;
			lines_temp[i_nos++] = 24568;
			lines_temp[i_nos++] = 24911;
			lines_temp[i_nos++] = 25306;
			lines_temp[i_nos++] = 25741;
			lines_temp[i_nos++] = 26186;
			lines_temp[i_nos++] = 26359;
			lines_temp[i_nos++] = 26568;
			lines_temp[i_nos++] = 26801;
			lines_temp[i_nos++] = 26971;
			lines_temp[i_nos++] = 27221;
			lines_temp[i_nos++] = 27422;
			lines_temp[i_nos++] = 27640;
			lines_temp[i_nos++] = 27802;
			lines_temp[i_nos++] = 28018;
			lines_temp[i_nos++] = 28221;
			lines_temp[i_nos++] = 28549;
			lines_temp[i_nos++] = 28730;
			lines_temp[i_nos++] = 29051;
			lines_temp[i_nos++] = 29339;
			lines_temp[i_nos++] = 29537;
			lines_temp[i_nos++] = 29733;
			lines_temp[i_nos++] = 29960;
			lines_temp[i_nos++] = 30151;
			lines_temp[i_nos++] = 30441;
			lines_temp[i_nos++] = 30659;
			lines_temp[i_nos++] = 30864;
			lines_temp[i_nos++] = 31153;
			lines_temp[i_nos++] = 31357;
			lines_temp[i_nos++] = 31558;
			lines_temp[i_nos++] = 31769;
			lines_temp[i_nos++] = 32203;
			lines_temp[i_nos++] = 32468;
			lines_temp[i_nos++] = 32658;
			lines_temp[i_nos++] = 32864;
			lines_temp[i_nos++] = 33060;
			lines_temp[i_nos++] = 33384;
			lines_temp[i_nos++] = 33594;
			lines_temp[i_nos++] = 33901;
			lines_temp[i_nos++] = 34082;
			lines_temp[i_nos++] = 34327;
			lines_temp[i_nos++] = 34478;
			lines_temp[i_nos++] = 34724;
			lines_temp[i_nos++] = 34952;
			lines_temp[i_nos++] = 35126;
			lines_temp[i_nos++] = 35428;
			lines_temp[i_nos++] = 35614;
			lines_temp[i_nos++] = 35809;
			lines_temp[i_nos++] = 35981;
			lines_temp[i_nos++] = 36417;
			lines_temp[i_nos++] = 36633;
			lines_temp[i_nos++] = 37018;
			lines_temp[i_nos++] = 37221;
			lines_temp[i_nos++] = 37598;
			lines_temp[i_nos++] = 37928;
			lines_temp[i_nos++] = 38323;
			lines_temp[i_nos++] = 38701;
			lines_temp[i_nos++] = 39094;
			lines_temp[i_nos++] = 39557;

    		lastInitPart++;
    		
	        lines = new int[i_nos];
	        // lines[0] keeps its default 0, which matches the first offset.
	        for (int i = 1; i < i_nos; i++) {
	          lines[i] = lines_temp[i];
	        }
	        
	        lastInitPart++;
	               	        
	        // From here on i_nos is the entry count (154), and lines[i_nos] is the end of the
	        // data.
	        i_nos--;
		}
		catch( Exception e )
		{
			System.out.println( "Failed to init quiz, err:" + lastInitPart + " ex: " + e ) ;
		}
		
		// There is no quiz until one of the generate methods runs.
		questions = null;
    }

    /**
     * Returns the variant of the question last handed out (index k - 1) and copies its level from
     * the main question. This is only meaningful after a next call and when that entry had a
     * variant. Returns null unless GateTable.gates[17] holds answerGate.
     */
    public Question getCurrentVariant()
    {
    	if( GateTable.gates[17] != answerGate )
    	{
    		return null;
    	}
    	
        int i = k - 1;
        variants[i].level = questions[i].level;

        return variants[i];
    }

    private StringBuffer buffer;
    private Reader reader = null;

    /**
     * Reads the chosen entries for questions[0..range-1]. The reader only moves forward, so
     * entries are read in ascending offset order whatever their order in questions. Ids must be
     * distinct, and each score must lie in 0..i_nos-1.
     */
    private void loadQuizEntries(int range) {
    	if( GateTable.gates[15] != loadGate )
    	{
    		return;
    	}
    	
        int step = 0;
        int indicator = 0;

        int prevTreshold = 0;

        for (int i = 0; i < range; i++) {

        	// pick the question with the lowest file offset not before the current read position
        	int nextTreshold = lines[i_nos];
        	// This stays -1 only if no unread entry is left.
        	int nextTresholdId = -1;
        	
        	for (int j = 0; j < range; j++) {
        		if( lines[questions[j].score] < nextTreshold && lines[questions[j].score] >= prevTreshold )
        		{
        			nextTreshold = lines[questions[j].score];
        			nextTresholdId = j;
        		}
			}
        	
        	indicator = questions[nextTresholdId].score;
          
          try {
            step = 1;
            int ad = 0;
            // The buffer is sized to exactly one entry, so after reading it the reader sits at
            // that entry's end.
            char[] arrayOfChar = new char[lines[(indicator + 1)] - lines[indicator]];
            step = 3;
            int c = 0;

            buffer = new StringBuffer();

            step = 5;

            // the reader is positioned at prevTreshold, skip forward to the question's start
            long l = 0L;
            // skip may skip fewer characters than asked, so repeat until the gap is covered.
            while (l < lines[indicator] - prevTreshold) {
              l += reader.skip(lines[indicator] - prevTreshold - l);
            }

            // Each read fills from index 0 and is appended at once, so partial reads add up until
            // the entry length is reached or the stream ends.
            while ((c < arrayOfChar.length) && ((ad = reader.read(arrayOfChar, 0, arrayOfChar.length - c)) > -1)) {
              buffer.append(arrayOfChar, 0, ad);
              c += ad;
            }
            // The reader now sits at the entry's end, so the next entry is read from there even
            // when this one fails to parse.
            prevTreshold = lines[(indicator + 1)];

	        step = 6;  
	        String str2 = buffer.toString();
	
	        int i1 = 0;
	        step = 7;
	        // Every line must be name=value followed by '\n', the last one included. A line with
	        // no '=' or no newline throws and ends parsing of this entry. Stopping one short of
	        // the end ignores a lone trailing character.
	        while (i1 < str2.length() - 1) {
	          step = 8;
	          String str3 = str2.substring(i1, str2.indexOf("=", i1));
	
	          step = 9;
	          int i2 = str2.indexOf("=", i1);
	
	          step = 10;
	          String str4 = str2.substring(i2 + 1, str2.indexOf("\n", i2 + 1));
	          
	          step = 11;
	          applyField(str3, str4, nextTresholdId );
	
	          step = 12;
	          i1 = str2.indexOf("\n", str2.indexOf("=", i1)) + 1;
	        }
	
	        step = 77;
            step = 88;
          } catch (Exception re) {
        	  // step tells which stage failed.
        	  System.out.println( "Failed to load quiz: " + indicator + " from a total:" + i_nos + ", err:" + step + " ex: " + re ) ;
          }
        }
      }
    
    /**
     * Stores one field on questions[id], or on variants[id] once that entry has started a variant.
     * Unknown names are ignored. Does nothing unless GateTable.gates[15] holds loadGate.
     */
    private void applyField(String name, String value, int nextTresholdId )
    {
    	if( GateTable.gates[15] != loadGate )
    	{
    		return;
    	}
    	
        if (name.compareTo("no") == 0) 
        {
          // A second "no" in the same entry, seen while number is already non-zero, starts a
          // variant. From then on every field of this entry goes to variants[id]. A "no" of 0 does
          // not count as set.
          if (questions[nextTresholdId].number != 0) {
            questions[nextTresholdId].startIndex = nextTresholdId;
            variants[nextTresholdId] = new Question();
            variants[nextTresholdId].endIndex = nextTresholdId;
            variants[nextTresholdId].level = questions[nextTresholdId].level;

          }

          if (questions[nextTresholdId].startIndex == -1) {
            questions[nextTresholdId].number = Integer.parseInt(value);
          } else {
            variants[nextTresholdId].number = Integer.parseInt(value);
          }

        }
        else if (name.compareTo("question") == 0) 
        {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].text = value;
          else
            variants[nextTresholdId].text = value;
        }
        else if (name.compareTo("image") == 0) {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].image = value;
          else
            variants[nextTresholdId].image = value;
        }
        else if (name.compareTo("time") == 0) {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].time = Integer.parseInt(value);
          else
            variants[nextTresholdId].time = Integer.parseInt(value);
        }
        else if (name.compareTo("atype") == 0) {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].answerType = value;
          else
            variants[nextTresholdId].answerType = value;
        }
        else if (name.compareTo("info") == 0) {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].setInfo(value);
          else
            variants[nextTresholdId].setInfo(value);
        }
        else if (name.compareTo("answers") == 0) {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].answers = value;
          else
            variants[nextTresholdId].answers = value;
        }
        else if (name.compareTo("answer") == 0) {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].answer = value;
          else
            variants[nextTresholdId].answer = value;
        }
        else if (name.compareTo("ano") == 0) {
          // Byte fields accept only -128..127. Anything else throws NumberFormatException, which
          // abandons the rest of the entry.
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].answersNumber = Byte.parseByte(value);
          else
            variants[nextTresholdId].answersNumber = Byte.parseByte(value);
        }
        else if (name.compareTo("points") == 0) {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].points = Byte.parseByte(value);
          else
            variants[nextTresholdId].points = Byte.parseByte(value);
        }
        else if (name.compareTo("category") == 0)
        {
          if (questions[nextTresholdId].startIndex == -1)
            questions[nextTresholdId].category = Byte.parseByte(value);
          else
            variants[nextTresholdId].category = Byte.parseByte(value);
        }
    }
    
    /*************************
     * Mental methods.
     */

    public static int mentalGate = 27276;
    
    /**
     * Hands out questions in order and drops the previous one so it can be collected. Returns null
     * after maxQuestionsPerCategory, or when gates[16] does not hold nextGate.
     */
    public Question nextQuestion()
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return null;
    	}
    	
        if (k < BrainJoggingMidlet.maxQuestionsPerCategory ) 
        {
          if (k > 0) {
            questions[k - 1] = null;
          }

          return questions[(k++)];
        }

        return null;
    }

    /**
     * Picks distinct ids from 0..levelSizes[0]-1, the first range, all at level 1.
     * maxQuestionsPerCategory must not exceed levelSizes[0], or the duplicate check never accepts
     * an id.
     */
    public void generateMentalQuiz() 
    {
    	if( GateTable.gates[14] != mentalGate )
    	{
    		return;
    	}

        int i = 0;
        int j = 0;

    	System.out.println("BrainJoggingMidlet.mentalagequestionsno" + BrainJoggingMidlet.maxQuestionsPerCategory) ;

        // Zero means not configured, so default to the size of the first range, 40.
        if (BrainJoggingMidlet.maxQuestionsPerCategory == 0) {
          BrainJoggingMidlet.maxQuestionsPerCategory = (byte)levelSizes[0];
        }

        try {
          questions = new Question[BrainJoggingMidlet.maxQuestionsPerCategory];
          variants = new Question[BrainJoggingMidlet.maxQuestionsPerCategory];

          j = 1;
          k = 0;
          reader = new InputStreamReader(getClass().getResourceAsStream("/quiz_" + BrainJoggingMidlet.getLocaleCode()));

          j = 3;
          for (i = 0; i < BrainJoggingMidlet.maxQuestionsPerCategory; i++) {
            questions[i] = new Question();
            j = 4;

            // Reseeding each pass with the clock can repeat a sequence within one millisecond. The
            // duplicate check below then draws again until it finds an unused id.
            Random rand = new Random(System.currentTimeMillis());

            j = 5;
            int nextint = Math.abs(rand.nextInt()) % levelSizes[0];

            j = 6;
            boolean b = false;

            while (!b) {
              b = true;
              j = 7;
              for (int b1 = 0; b1 < i; b1++) {
                j = 8;
                if (questions[b1].score == nextint) {
                  b = false;
                }

              }

              if (!b) {
                j = 9;
                nextint = Math.abs(rand.nextInt()) % levelSizes[0];
              }
            }

            j = 10;
            questions[i].score = nextint;
            j = 11;

            questions[i].level = 1;

            j = 12;
          }
          loadQuizEntries(BrainJoggingMidlet.maxQuestionsPerCategory);
          // Each quiz opens its own reader, which serves one forward pass only.
          reader.close();
          reader = null;
        } catch (Exception e) {
          System.out.println("Failed to generate mental quiz, err: " + j + " ex: " + e + " i: " + i);
        }
      }

    /***********************
     * Training methods.
     */

    public static int loadGate = 31535;
    
    /**
     * lvl and diff pick one of ranges 1..8 as (lvl - 2) * 4 + diff. For example, lvl 2 with diff 3
     * gives range 3, ids 71..90. Valid for lvl 2..3 and diff 1..4, and questionsPerRound must not
     * exceed the chosen range's size.
     */
    public void generateTrainingQuiz(int lvl,int diff)
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return;
    	}

        int cnt = 0;
        int minimumLevel = 0;
        int maxnum = 0;

    	System.out.println("BrainJoggingMidlet.trainninguestionsno" + BrainJoggingMidlet.questionsPerRound) ;
        try {
          questions = new Question[BrainJoggingMidlet.questionsPerRound];
          variants = new Question[BrainJoggingMidlet.questionsPerRound];

          cnt = 1;

          k = 0;

          reader = new InputStreamReader(getClass().getResourceAsStream("/quiz_" + BrainJoggingMidlet.getLocaleCode()));

          cnt = 3;
          for (int b = 0; b < BrainJoggingMidlet.questionsPerRound; b++) {
            questions[b] = new Question();
            boolean b1 = false;
            int i3 = 0;
            maxnum = levelSizes[((lvl - 2) * 4 + (diff - 1) + 1)];
            minimumLevel = levelPositions[((lvl - 2) * 4 + (diff - 1) + 1)];
            Random rand = new Random(System.currentTimeMillis());
            while (!b1) {
              // Draws minimumLevel plus 0..maxnum-1, staying inside the chosen range.
              i3 = minimumLevel + Math.abs(rand.nextInt()) % maxnum;
              b1 = true;

              cnt = 7;
              for (int i4 = 0; i4 < b; i4++) {
                cnt = 8;
                if (questions[i4].score == i3) {
                  b1 = false;
                }
              }
            }

            questions[b].score = i3;

            questions[b].level = lvl;

          }
          loadQuizEntries(BrainJoggingMidlet.questionsPerRound);
          reader.close();
        } catch (Exception e) {
          System.out.println("Failed to generate train quiz, err: " + cnt + "ex: " + e);
        }
      }

    public Question nextTrainingQuestion() 
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return null;
    	}
    	
        if (k < BrainJoggingMidlet.questionsPerRound) {
          if (k > 0) {
            questions[k - 1] = null;
          }
          return questions[(k++)];
        }

        return null;
      }

    /***********************
     * Challenge methods.
     */
    
    public static int nextGate = 62356;

    /**
     * Draws distinct ids from levelSizes[0]..i_nos-1 (40..153), which is everything past the first
     * range. questionsPerCategory must be at most 114.
     */
    public void generateChallengeQuiz()
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return;
    	}
    	
        int aux = 0;

    	System.out.println("BrainJoggingMidlet.challengeguestionsno" + BrainJoggingMidlet.questionsPerCategory) ;

        try {
          questions = new Question[BrainJoggingMidlet.questionsPerCategory];
          variants = new Question[BrainJoggingMidlet.questionsPerCategory];

          aux = 1;
          k = 0;

          reader = new InputStreamReader(getClass().getResourceAsStream("/quiz_" + BrainJoggingMidlet.getLocaleCode()));

          aux = 3;
          for (int b = 0; b < BrainJoggingMidlet.questionsPerCategory; b++) {
            questions[b] = new Question();
            boolean b1 = false;

            int i3 = 0;
            aux = 1;
            Random rand = new Random(System.currentTimeMillis());

            aux = 2;
            while (!b1) {
              i3 = levelSizes[0] + Math.abs(rand.nextInt()) % (i_nos - levelSizes[0]);
              b1 = true;

              aux = 7;
              for (int i4 = 0; i4 < b; i4++) {
                aux = 8;
                if (questions[i4].score == i3) {
                  b1 = false;
                }

              }
            }

            aux = 9;
            System.out.println("randId:" + i3);
            aux = 10;

            // the last level range that starts at or before the id decides the question's level
            for( int a = 1; a < 9; ++a)
            {
            	// Ranges 1..4 give level 2 and ranges 5..8 give level 3. For example, id 60 reaches
            	// 56 (a = 2), so it gets level 2; id 100 reaches 100 (a = 5), so it gets level 3.
            	if( i3 >= levelPositions[a])
            		questions[b].level = (a - 1)/4 + 2;
            }

            questions[b].score = i3;
          }
          loadQuizEntries(BrainJoggingMidlet.questionsPerCategory);
          reader.close();
        } catch (Exception e) {
          System.out.println("Failed to generate challenge quiz, err: " + aux + "ex: " + e);
        }
      }

    /**
     * Same as nextTrainingQuestion but bounded by questionsPerCategory.
     */
    public Question nextChallengeQuestion() 
    {
    	if( GateTable.gates[16] != nextGate )
    	{
    		return null;
    	}
    	
        if (k < BrainJoggingMidlet.questionsPerCategory) {
          if (k > 0) {
            questions[k - 1] = null;
          }

          return questions[(k++)];
        }

        return null;
    }

    private Question[] questions = null;
    private Question[] variants = null;

    private int[] levelSizes;
    private int[] levelPositions;
    private int[] lines;
    private int i_nos = 0;
	private int k = 0;
	
	public static int answerGate = 40974;
}
