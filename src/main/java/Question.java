/*
 * Holds one quiz question in public fields set by other code, prints them to standard output for
 * debugging, and builds the question's info text with the player's name inserted. Only setInfo
 * writes info and only formatInfo reads it, so setInfo must run first.
 */
import java.io.InputStreamReader;

public class Question {
	
	public int category = 0;
	public int number = 0;
	public String text = null;
	public String image = null;
	public int time = 0;
	public String answerType = null;
	private String info = null;
	public String answers = null;
	public String answer = null;
	public byte kind = 0;
	public byte answersNumber = 0;
	public byte points = 0;
	public int id = 0;
	public int startIndex = -1;
	public int endIndex = -1;
	public int level = 0;
	
	private InputStreamReader reader = null;
	private int readPos = 0;
	
	public void print(){
		System.out.println("\n----quiz---");
		System.out.println("category :" + category);
		System.out.println("number : " + number);
		if(text!=null)System.out.println("text : " + text);
		if(image!=null)System.out.println("image : " + image);
		System.out.println("time : " + time);
		if(answerType!=null)System.out.println("answertype : " + answerType);
		if(info!=null)System.out.println("info : " + info);
		if(answers!=null)System.out.println("answers : " + answers);
		if(answer!=null)System.out.println("answer : " + answer);
		System.out.println("answers number : " + answersNumber);
		System.out.println("points : " + points);
		System.out.println("----------------");
	}
	
	public String formatInfo(String playerName){
		String[] parts = StringUtil.split(info, '\u0095');
		String formattedInfo = parts[0];
		for ( int i =1; i < parts.length; i++){
			formattedInfo += BrainJoggingMidlet.playerName;
			formattedInfo += parts[i];
		}		
		return formattedInfo;
		
	}
	
	public void setInfo(String nInfo){
		info = nInfo;
	}

}
