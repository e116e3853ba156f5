<?php
// Mails a new password to the posted e-mail address when a user of customers.csv has it.
$lines = @file('customers.csv', FILE_IGNORE_NEW_LINES) ?: array();
foreach ($lines as $i => $line) {
    list($user, $hash, $email) = explode(',', $line);
    if ($email == $_POST['email']) {
        $password = substr(md5(uniqid()), 0, 8);
        $lines[$i] = implode(',', array($user, password_hash($password, PASSWORD_DEFAULT), $email));
        file_put_contents('customers.csv', implode("\n", $lines) . "\n");
        mail($email, 'Your password', str_replace(array('{USER}', '{PASSWORD}'), array($user, $password), file_get_contents('password.txt')));
    }
}
header('Location: ' . $_SERVER['HTTP_REFERER']);
