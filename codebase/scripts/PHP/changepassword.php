<?php
// Sets the new password of the posted user when the old one is right and both new ones agree.
$lines = @file('customers.csv', FILE_IGNORE_NEW_LINES) ?: array();
foreach ($lines as $i => $line) {
    list($user, $hash, $email) = explode(',', $line);
    if ($user == $_POST['username'] && password_verify($_POST['oldpassword'], $hash) && $_POST['newpassword'] == $_POST['confirmpassword']) {
        $lines[$i] = implode(',', array($user, password_hash($_POST['newpassword'], PASSWORD_DEFAULT), $email));
        file_put_contents('customers.csv', implode("\n", $lines) . "\n");
    }
}
header('Location: ' . $_SERVER['HTTP_REFERER']);
