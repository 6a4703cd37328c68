/*
 * Loads a word list from a URL into a HashSet, then reads a local source file line by line and
 * prints each token that is not in that set. A separate instance method checks words typed on
 * standard input against the instance set, which an initializer creates empty.
 */
package ca.brabevel.www.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;

/**
 * This program demostrate how to perform basic spell checking.
 */
public class SpellChecker {

	public SpellChecker() {
	}

	public static void main(String[] args) throws IOException {
		consiseImpl();
	}

	private static void consiseImpl() throws IOException {
		URL url = new URL("http://andrew.cmu.edu/course/15-121/dictionary.txt");
		Scanner sc = new Scanner(url.openStream());
		HashSet<String> dict = new HashSet<String>();
		while(sc.hasNext()) {
			dict.add(sc.next());
		}
		sc.close();
		sc = new Scanner(new File("/Users/someuser/Java/progs/Bloom/tests/ca/brabevel/www/tests/SpellChecker.java"));
		while(sc.hasNextLine()) {
			// Splitting on single non-word characters leaves empty strings between adjacent
			// separators; the length check drops those along with one-letter tokens.
			String[] tokens = sc.nextLine().split("\\W");
			for(String token : tokens) {
				// The token is lowercased before the lookup, while dictionary words are stored
				// exactly as read.
				if(token.length() > 1 && !dict.contains(token.toLowerCase())) {
					System.out.println(token);
				}
			}
		}
	}

	private void spellCheck() {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String userName = null;
		while (true) {
			try {
				System.out.print("Word to spell check: ");
				userName = br.readLine();
				System.out.println(userName + " - " + dict.contains(userName));
				// The quit check runs after the lookup, so typing [q] prints its own lookup result
				// before the loop ends.
				if ("[q]".equals(userName)) {
					break;
				}
			} catch (IOException ioe) {
				System.out.println("IO error trying to read your name!");
				System.exit(1);
			}
		}
	}

	private HashSet<String> dict;

	{
		// The capacity of 10000 only sizes the hash table; the set still starts empty.
		dict = new HashSet<String>(10000);
	}
}
